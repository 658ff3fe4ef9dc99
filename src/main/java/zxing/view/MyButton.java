/*
 * Draws a draggable bitmap button; getClicked selects it on a hit, dragButton then moves it with
 * its hit box, and getButtonUp releases it.
 */
package zxing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class MyButton {
	
	Bitmap bitmap;
	int x;
	int y;
	Rect rect;
	boolean isTouch=false;
	
	MyButton(Bitmap bitmap,int x,int y){
		this.bitmap=bitmap;
		this.x=x;
		this.y=y;
		// A 40x20 bitmap at (10, 5) gives the hit box (10, 5, 50, 25).
		rect=new Rect(x, y, x+bitmap.getWidth(), y+bitmap.getHeight());
	}
	
	public void drawImage(Canvas canvas){
		canvas.drawBitmap(bitmap, x,y,null);
		
		if(isTouch){
			Paint mP = new Paint();
			mP.setStyle(Paint.Style.STROKE);
			mP.setARGB(255, 255, 0, 0);
			mP.setStrokeWidth(4);			
			canvas.drawRect(rect, mP);	
		}
	}
	
	public boolean getClicked(int x,int y){
		boolean clicked = false;
		
		// A miss leaves isTouch unchanged.
		if(rect.contains(x, y)){
			clicked = true;
			isTouch = true;
		}
		
		return clicked;
	}
	
	public void getButtonUp(){
		isTouch = false;
	}
	
	public void dragButton(int x,int y){
		
		if(isTouch){
			this.x = x;
			this.y = y;
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Rebuilt so hit tests and the red outline follow the new position.
			rect = new Rect(x,y,x+w,y+h); 
			
			Log.d("Season", "x:"+x + " y:"+y);
		}
	}
}
