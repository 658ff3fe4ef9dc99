/*
 * Host part, not the app: drives the app inside Robolectric as a person would. It runs the main
 * looper while the app's requests are answered, follows the screens the app starts, and prints
 * what a screen shows.
 */
package hostapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.been.Model;
import com.gallalin.util.Common;
import com.gallalin.view.pagelist.PullToRefreshListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.Servers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

public final class Screens {

	/** Runs the main looper, its clock going with the real one, until the condition holds; false after about 20 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 800; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The app's AsyncTasks handed on and not yet run to their end. */
	private static final AtomicInteger tasks = new AtomicInteger();

	/** Runs the app's AsyncTasks one after another, as AsyncTask.execute does, counting those not yet ended. */
	static final Executor COUNTED = task -> {
		tasks.incrementAndGet();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				task.run();
			} finally {
				tasks.decrementAndGet();
			}
		});
	};

	/**
	 * Runs the main looper until every request the app sent (its AsyncTasks) is answered and handled:
	 * a task posts its answer to the looper before it ends.
	 */
	public static void settle() {
		waitFor(() -> tasks.get() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Starts an activity and brings it to the front, as the system does with an intent. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity that the given one started last, launched, or null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity a person sees: for an activity group, its current child. */
	public static Activity shown(Activity activity) {
		if (activity instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				return shown(child);
			}
		}
		return activity;
	}

	/** What the window shows: each visible text, with list and grid cells by position. */
	public static String dump(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		dump(activity.getWindow().getDecorView(), out, "  ");
		return out.toString();
	}

	private static void dump(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(indent).append('[').append(i).append("]\n");
				dump(list.getAdapter().getView(i, null, list), out, indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out, indent + "  ");
			}
		}
	}

	/** The message dialog in front, if any (the loading dialog left out). */
	public static AlertDialog dialog() {
		AlertDialog front = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				front = (AlertDialog) d;
			}
		}
		return front;
	}

	/** The message of the dialog in front. */
	public static String message() {
		return String.valueOf(Shadows.shadowOf(dialog()).getMessage());
	}

	/** Presses a button (DialogInterface.BUTTON_…) of the dialog in front. */
	public static void press(int button) {
		dialog().getButton(button).performClick();
	}

	/**
	 * The confirm step by SMS (ActivitySafety): 获取验证码, the code the bank server sent to mobile typed,
	 * the pay password typed where the screen asks for it, 确认.
	 */
	public static void confirmBySms(Activity safety, String mobile, String payPassword) {
		String before = Servers.bank.lastSms(mobile);
		safety.findViewById(R.id.btn_sms).performClick();
		waitFor(() -> Servers.bank.lastSms(mobile) != null && !Servers.bank.lastSms(mobile).equals(before));
		settle(); // the app has its answer before the next request: it keeps one answer handler for all
		((EditText) safety.findViewById(R.id.et_pass)).setText(Servers.bank.lastSmsCode(mobile));
		((EditText) safety.findViewById(R.id.et_pay_pass)).setText(payPassword);
		safety.findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * The confirm step by token: the token password and the code the customer's token (cstNo) shows
	 * next (its record in the bank's data) typed, 确认.
	 */
	public static void confirmByToken(Activity safety, String cstNo, String tokenPassword) {
		for (JsonElement e : Servers.bank.data.getAsJsonArray("tokens")) {
			JsonObject t = e.getAsJsonObject();
			if (cstNo.equals(t.get("cstNo").getAsString())) {
				String code = t.getAsJsonArray("codes").get(Integer.parseInt(t.get("used").getAsString())).getAsString();
				((EditText) safety.findViewById(R.id.et_ring_pass)).setText(tokenPassword);
				((EditText) safety.findViewById(R.id.et_trends_pass)).setText(code);
			}
		}
		safety.findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * The confirm step by U-key (the audio key plugged in): the PIN field tapped, the key's factory PIN
	 * changed to pin where the app asks for it, pin typed, and once the key signed, 确认.
	 */
	public static void confirmByUKey(Activity safety, String pin) {
		safety.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		TextView field = (TextView) safety.findViewById(R.id.tv_ukey_pass);
		LockSupport.parkNanos(1_000_000_000L); // the field drops a tap within a second of the last one
		field.performClick();
		for (int i = 0; i < 2 && waitFor(() -> dialog() != null && !edits(dialog().getWindow().getDecorView()).isEmpty()); i++) {
			List<EditText> edits = edits(dialog().getWindow().getDecorView());
			edits.get(0).setText(edits.size() == 2 ? "123456" : pin);
			edits.get(edits.size() - 1).setText(pin);
			press(DialogInterface.BUTTON_POSITIVE);
			settle();
			if (edits.size() == 1) {
				break;
			}
		}
		// signed, or the key refused the PIN
		if (waitFor(() -> field.getText().length() > 0 || dialog() != null && message().contains("PIN码有误"))
				&& field.getText().length() > 0) {
			safety.findViewById(R.id.btn_confirm).performClick();
		}
	}

	/** Types text into the screen's field. */
	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The text the screen's view shows. */
	public static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** Taps the row at position of the screen's list. */
	public static void row(Activity screen, int list, int position) {
		AdapterView<?> rows = (AdapterView<?>) screen.findViewById(list);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
	}

	/** Picks row position of the account list that tapping the view pops up. */
	public static void pick(Activity screen, int view, int position) {
		screen.findViewById(view).performClick();
		ListView rows = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_accounts);
		rows.getAdapter().getView(position, null, rows).performClick();
	}

	/** The message of the dialog the app shows next, closed by its OK. */
	public static String messageClosed() {
		waitFor(() -> dialog() != null);
		String message = message();
		press(DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	/** The screen main shows once it is of that type. */
	public static <T extends Activity> T next(Activity main, Class<T> type) {
		assertTrue(dump(shown(main)), waitFor(() -> type.isInstance(shown(main))));
		return type.cast(shown(main));
	}

	/** The screen main shows once it is of type and its requests are answered (the loading dialog gone). */
	public static Activity screen(Activity main, Class<? extends Activity> type) {
		assertTrue(dump(shown(main)), waitFor(() -> type.isInstance(shown(main))
				&& (Common.dialogLoading == null || !Common.dialogLoading.isShowing())));
		settle();
		return shown(main);
	}

	/** Taps the cell of the list on main's screen titled text, or the row that shows text. */
	public static void tap(Activity main, int list, String text) {
		View view = shown(main).findViewById(list);
		AdapterView<?> cells = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (AdapterView<?>) view;
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			Object item = cells.getAdapter().getItem(i);
			if (item instanceof Model ? text.equals(((Model) item).getTitle()) : String.valueOf(item).contains(text)) {
				cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not on " + dump(shown(main)));
	}

	/** The balance of the account in the bank server's data. */
	public static BigDecimal balance(String accountNo) {
		for (JsonElement c : Servers.bank.data.getAsJsonArray("customers")) {
			for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts")) {
				if (accountNo.equals(a.getAsJsonObject().get("accountNo").getAsString())) {
					return new BigDecimal(a.getAsJsonObject().get("balance").getAsString());
				}
			}
		}
		throw new AssertionError(accountNo);
	}

	private static List<EditText> edits(View view) {
		List<EditText> l = new ArrayList<EditText>();
		if (view instanceof EditText) {
			l.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				l.addAll(edits(((ViewGroup) view).getChildAt(i)));
			}
		}
		return l;
	}

	private Screens() {
	}
}
