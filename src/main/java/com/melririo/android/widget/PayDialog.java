/*
 * A bottom-anchored payment password dialog with a shuffled on-screen digit keypad. onCreate sizes
 * the window to full width and four fifths of the screen height, assigns a random permutation of
 * 0–9 to the ten keys, and routes every click to onClick. onClick keeps the typed digits in pwd
 * and mirrors them into six display boxes. On confirm with exactly six digits, it joins them into
 * passWord, hashes them with Md5Util and hands the hash to the callback when start matches one of
 * the listed tags.
 */
package com.melririo.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.util.Md5Util;

import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Random;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {
	  private Activity context;
	  private TextView paybox1, paybox2, paybox3, paybox4, paybox5, paybox6;
	  private Button payCancel, paySure;
	  private TextView keyboardDel;
	  private TextView keyboard1, keyboard2, keyboard3, keyboard4, keyboard5, keyboard6;
	  private TextView keyboard7, keyboard8, keyboard9, keyboard0;
	  private RelativeLayout payRl;
	  private StringBuffer passWord= new StringBuffer();
	  /**
	   * Maps a digit value to its label, indexed through index.
	   */
	  String [] num={"0","1","2","3","4","5","6","7","8","9"};//数字初始

	  /**
	   * index[i] is the digit shown on key i once the shuffle in onCreate has run.
	   */
	  int[] index = new int [10];
	  /**
	   * Holds the entered digits in order. It can briefly reach seven entries before the end of
	   * onClick trims it back to six.
	   */
	  LinkedList<String> pwd = new  LinkedList<String>();//用来存取6位密码
	  /**
	   * Marks digits already placed during the shuffle.
	   */
	  boolean[] flag=new boolean[10];
	  private String extra,s1,s2,psw,payPwd;
	  private String start;

	  private PayWithPasswordInterface pswOK;


	/**
	 * This constructor is the only one that stores a callback; start selects whether confirm
	 * invokes it.
	 */
	public PayDialog(Activity context,String start,PayWithPasswordInterface getPsw) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.start=start;
		this.pswOK = getPsw;
	}
	  public PayDialog(Activity context,String start,String extra) {
			super(context);
			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.start=start;
			this.extra=extra;

		}
	public PayDialog(Activity context,String start,String s1,String s2) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.start=start;
		this.s1=s1;
	    this.s2=s2;

	}

	//得到输入的密码
	public StringBuffer getPassWord() {
		// Returns the live buffer rather than a copy. It holds the six digits only after a
		// successful confirm and is emptied on cancel or at the next confirm.
		return passWord;
	}

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tlb_item_paypassword);

	    DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;
	    android.view.WindowManager.LayoutParams p = getWindow()
	        .getAttributes(); // 获取对话框当前的参数值
	    p.width = screenWidth;
	    // Integer four fifths of the screen height; for example, a 1920-pixel-tall screen gives
	    // 1536.
	    p.height = screenHeight * 4 / 5;
	    Window dialogWindow = getWindow();
	    dialogWindow.setAttributes(p);
	    dialogWindow.setGravity(Gravity.BOTTOM);
	    dialogWindow.setWindowAnimations(R.style.popupAnimation);

	    paybox1 = (TextView) findViewById(R.id.pay_box1);
	    paybox2 = (TextView) findViewById(R.id.pay_box2);
	    paybox3 = (TextView) findViewById(R.id.pay_box3);
	    paybox4 = (TextView) findViewById(R.id.pay_box4);
	    paybox5 = (TextView) findViewById(R.id.pay_box5);
	    paybox6 = (TextView) findViewById(R.id.pay_box6);
	    payCancel = (Button) findViewById(R.id.pay_cancel);
	    paySure = (Button) findViewById(R.id.pay_sure);

	    keyboardDel = (TextView) findViewById(R.id.pay_keyboard_del);

	    keyboard0 = (TextView) findViewById(R.id.pay_keyboard0);
	    keyboard1 = (TextView) findViewById(R.id.pay_keyboard1);
	    keyboard2 = (TextView) findViewById(R.id.pay_keyboard2);
	    keyboard3 = (TextView) findViewById(R.id.pay_keyboard3);
	    keyboard4 = (TextView) findViewById(R.id.pay_keyboard4);
	    keyboard5 = (TextView) findViewById(R.id.pay_keyboard5);
	    keyboard6 = (TextView) findViewById(R.id.pay_keyboard6);
	    keyboard7 = (TextView) findViewById(R.id.pay_keyboard7);
	    keyboard8 = (TextView) findViewById(R.id.pay_keyboard8);
	    keyboard9 = (TextView) findViewById(R.id.pay_keyboard9);

	    //打乱数字的顺序始终包含从0到9十个数字
	    for (int i = 0; i < index.length; i++) {
			int number;
			// Draws 0–9 until an unused digit appears, so index ends as a permutation holding each
			// digit once. For example, if 3 and 7 are already taken, draws of 3 or 7 are retried.
			while (true) {
				number = new Random().nextInt(10);
				if (flag[number] == false) {
					index[i] = number;
					flag[number] = true;
					break;
				}
			}
		}

		Log.i("Tag", "index==================>"+index);
		// Key n shows the digit index[n], not n. onClick reads this label, so the typed value
		// follows the shuffle.
		keyboard0.setText(num[index[0]]);
		keyboard1.setText(num[index[1]]);
		keyboard2.setText(num[index[2]]);
		keyboard3.setText(num[index[3]]);
		keyboard4.setText(num[index[4]]);
		keyboard5.setText(num[index[5]]);
		keyboard6.setText(num[index[6]]);
		keyboard7.setText(num[index[7]]);
		keyboard8.setText(num[index[8]]);
		keyboard9.setText(num[index[9]]);



	    payCancel.setOnClickListener(this);
	    paySure.setOnClickListener(this);
	    keyboardDel.setOnClickListener(this);

	    keyboard0.setOnClickListener(this);
	    keyboard1.setOnClickListener(this);
	    keyboard2.setOnClickListener(this);
	    keyboard3.setOnClickListener(this);
	    keyboard4.setOnClickListener(this);
	    keyboard5.setOnClickListener(this);
	    keyboard6.setOnClickListener(this);
	    keyboard7.setOnClickListener(this);
	    keyboard8.setOnClickListener(this);
	    keyboard9.setOnClickListener(this);

	  }

	  @Override
	  public void onClick(View v) {
	    // Each digit key appends the label text of the pressed key, not the digit in its id.
	    if (v.getId() == R.id.pay_keyboard0) {
			pwd.add(keyboard0.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard1) {
			pwd.add(keyboard1.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard2) {
			pwd.add(keyboard2.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard3) {
			pwd.add(keyboard3.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard4) {
			pwd.add(keyboard4.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard5) {
			pwd.add(keyboard5.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard6) {
			pwd.add(keyboard6.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard7) {
			pwd.add(keyboard7.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard8) {
			pwd.add(keyboard8.getText().toString());
		}else if (v.getId() == R.id.pay_keyboard9) {
			pwd.add(keyboard9.getText().toString());
		} else if(v.getId() == R.id.pay_keyboard_del) {
			// Deleting with nothing entered shows a toast instead of removing.
			if (pwd.size()!=0) {
				pwd.removeLast();
			}else {
				Toast.makeText(context,R.string.qingkong,Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.pay_cancel) {

			// Cancel clears passWord before dismissing; pwd itself is left as it is.
			if (passWord.length()>0) {
				passWord.delete(0, passWord.length());
			}
			dismiss();

		} else if (v.getId() == R.id.pay_sure) {
			// Confirm acts only on exactly six digits; fewer digits show a toast.
			if (pwd.size() == 6) {
				// passWord is rebuilt from scratch so repeated confirms do not concatenate.
				if (passWord.length()>0) {
					passWord.delete(0, passWord.length());
				}
				for (String onebit : pwd) {
					passWord.append(onebit);
				}
				// If MD5 is unavailable, the stack trace is printed and psw keeps its previous
				// value, which is null on the first confirm.
				try {
					payPwd=passWord.toString();
					psw = Md5Util.encrypt(payPwd);

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				// Every listed tag makes the same callback with the hash. Any other start value
				// skips the callback, but the dialog still dismisses.
				if (start.equals("zhuanzhangOk")) {

					   pswOK.onClickOK(psw);
				}else if (start.equals("saomazhuanzhangOk")) {

				    pswOK.onClickOK(psw);
			    }else if (start.equals("tixianOk")) {
			    	 pswOK.onClickOK(psw);
			    }else if (start.equals("SaoYiSaoPayDetailsSecondActivityOK")) {
			    	 pswOK.onClickOK(psw);
				}else if (start.equals("shengchengmaPayOK")) {
					 pswOK.onClickOK(psw);
				}else if (start.equals("pettysumOk")) {
					 pswOK.onClickOK(psw);
				}else if (start.equals("relievebindingOk")) {
					 pswOK.onClickOK(psw);
				}else if (start.equals("chongzhiOk")) {
					 pswOK.onClickOK(psw);
				}
			 dismiss();

			}else if (pwd.size()<6) {
				Toast.makeText(context, R.string.pwdsix, Toast.LENGTH_LONG).show();
			}
		}
	    // Runs after every click. Only the box for the newest digit is written and the following
	    // box is cleared. For example, deleting from three digits to two blanks box 3 and rewrites
	    // box 2; at zero digits only box 1 is cleared.
	    if (pwd.size() == 0) {
	      paybox1.setText("");
	    }else if (pwd.size() == 1) {
	      paybox1.setText(pwd.get(0));
	      paybox2.setText("");
	    } else if (pwd.size() == 2) {
	      paybox2.setText(pwd.get(1));
	      paybox3.setText("");
	    } else if (pwd.size() == 3) {
	      paybox3.setText(pwd.get(2));
	      paybox4.setText("");
	    } else if (pwd.size() == 4) {
	      paybox4.setText(pwd.get(3));
	      paybox5.setText("");
	    } else if (pwd.size() == 5) {
	      paybox5.setText(pwd.get(4));
	      paybox6.setText("");
	    } else if (pwd.size() == 6) {
	      paybox6.setText(pwd.get(5));
	    } else if (pwd.size() > 6) {
	      // A seventh digit is accepted into pwd above and removed here, which caps input at six;
	      // the boxes keep showing the first six.
	      pwd.removeLast();
	    }
	  }
}
