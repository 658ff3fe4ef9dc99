/*
 * Draws a line chart as a custom View: the Y range and Y labels come from CommonInfo.ordinate, the
 * X labels from CommonInfo.abscissa, and each value in values becomes one point. init measures
 * label text once; the first onDraw turns values into pixel points (xs, ys) from the view's size,
 * then every draw paints the grid and labels and then the line. In animation mode the fields line,
 * current, x and y carry progress between draws. Each drawLine moves the growing end one step
 * along the current segment and posts a delayed invalidate to redraw. When the last point is
 * reached it draws a marker with that value and stops posting.
 */
package com.gallalin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.gallalin.info.CommonInfo;
import com.gallalin.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint({"DrawAllocation", "ViewConstructor"})
public class GraphView extends View {

	private GraphViewStyle graphViewStyle;
	Paint paint;
	
	Integer labelTextHeight;// 坐标值文字高度

	Integer verLabelTextWidth;// Y坐标单个值的宽度，取最后一个Y坐标计算（若无特殊处理）
	Integer horLabelTextWidth;// X坐标单个值的宽度，取第一个X坐标值计算（若无特殊处理）
	
	double[] values;
	Context context;
	Paint paintBackground;
	Path bgPath = null;
	// True until initDrawData has run; point positions are then computed once, from the view size
	// at the first draw.
	boolean flag = true;

	float x = 0;				//动画效果坐标变化X
	float y = 0;				//动画效果坐标变化Y
	Handler mHandler = new Handler();
	// Every segment that starts before this index is drawn in full, and segment line is drawn only
	// up to (x, y).
	int line = 0;				//计算动画效果变化点所在区间
	// Each segment therefore takes count redraws 20 ms apart, so with 2 a segment takes about 40
	// ms.
	int count = 2;				//每两点之间坐标变化份数
	int current = 1;			//区间中当前点数
	String content;				
	float graphheight;
	float graphwidth;
	
	ArrayList<Float> xs;	// 记录每个点的X坐标
	ArrayList<Float> ys;	// 记录每个点的Y坐标
	/**
	 * 构造方法， 初始数据
	 * 
	 * @param context
	 *            上下文
	 * @param graphViewStyle
	 *            样式定义
	 * @param values
	 *            Y轴数据
	 */
	public GraphView(Context context, GraphViewStyle graphViewStyle,double values[]) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.context = context;
		this.graphViewStyle = graphViewStyle;
		this.values = values;
		// init reads graphViewStyle, so it must run after that field is set.
		init();
	}
	
	/**
	 * 初始化画笔，根据坐标值字符串测量文字高度及宽度
	 */
	private void init() {
		paint = new Paint();
		paintBackground = new Paint();
		paintBackground.setColor(graphViewStyle.getBackgroundColor());
		Rect textBounds = new Rect();
		// Both label fields start null, so both blocks run on the first call. The second block
		// measures the first abscissa label, so labelTextHeight ends up as that label's height.
		if (labelTextHeight == null || verLabelTextWidth == null) {
			paint.setTextSize(graphViewStyle.getTextSize());
			// CommonInfo.ordinate must hold at least one label here, and abscissa likewise below.
			String testLabel = CommonInfo.ordinate[CommonInfo.ordinate.length-1];
			paint.getTextBounds(testLabel, 0, testLabel.length(), textBounds);
			labelTextHeight = textBounds.height();
			verLabelTextWidth = textBounds.width();
		}
		if(labelTextHeight == null || horLabelTextWidth == null){
			paint.setTextSize(graphViewStyle.getTextSize());
			String testLabel = CommonInfo.abscissa[0];
			paint.getTextBounds(testLabel, 0, testLabel.length(), textBounds);
			labelTextHeight = textBounds.height();
			horLabelTextWidth = textBounds.width();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getWidth and getHeight are only known once the view is laid out, so positions are
		// computed on the first draw and not in the constructor.
		if(flag){
			initDrawData();
		}
		// The grid is painted first so that the line and fill lie over it.
		drawBackGround(canvas);
		drawLine(canvas);
	}
	
	/**
	 * 初始化绘画数据
	 */
	@SuppressLint("UseValueOf")
	private void initDrawData(){
		// Five label heights are held back, three above the plot (added to every y) and two below
		// for the X labels. Of the 2.5 Y-label widths, 1.5 go on the left as the x offset.
		graphheight = this.getHeight() - 5 * labelTextHeight;
		graphwidth = this.getWidth() - (verLabelTextWidth * 2.5f);
		
		// The first ordinate label is the top of the range and the last is the bottom, so both
		// must parse as numbers.
		double maxY = new Double(CommonInfo.ordinate[0]);
		double minY = new Double(CommonInfo.ordinate[CommonInfo.ordinate.length-1]);
		
		xs = new ArrayList<Float>();
		ys = new ArrayList<Float>();
		for (int i = 0; i < values.length; i++) {
			double valY = values[i]-minY;
			// Example: max 10, min 0 and value 2.5 give ratY 0.75, which puts the point three
			// quarters of the way down the plot.
			double ratY = 1f - (valY/(maxY-minY));
			//通过比率计算出不同的Y坐标值
			double y = ((graphheight) * ratY) + (labelTextHeight * 3);
			//通过比率计算出每个类目下，X坐标
			double x = ((double) graphwidth * i / (double) (graphViewStyle.getNumHorizontalLabels() - 1));
			float pointX = (float)x + (verLabelTextWidth * 1.5f);
			float pointY = (float)y;
			xs.add(pointX);
			ys.add(pointY);
		}
		// The animated end starts on the first point, so values must not be empty.
		x = xs.get(0);
		y = ys.get(0);
		flag =false;
	}
	
	/**
	 * 划背景网格
	 * @param canvas 
	 */
	private void drawBackGround(Canvas canvas) {
		// 绘画样式
		paint.setStrokeWidth(ViewUtil.dip2px(context, 1.0f));
		paint.setAntiAlias(true);
		//绘制Y坐标横线及坐标值
		int vers =graphViewStyle.getNumVerticalLabels() - 1;
		for (int i = 0; i < graphViewStyle.getNumVerticalLabels(); i++) {
			//横线
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.parseColor("#B3B3B3"));
			// Rows are evenly spaced, so label i lines up with the value it names only when the
			// ordinate labels are evenly spaced too.
			float y = (graphheight / vers * i) + (labelTextHeight * 3);  //由标题->类目->细线
			float startX = verLabelTextWidth * 1.5f ;
			float graphwidth = this.graphwidth;
			canvas.drawLine(startX, y, graphwidth+ verLabelTextWidth * 2, y, paint);
			//坐标
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(graphViewStyle.getVerticalLabelsColor());
			// numVerticalLabels must not exceed the length of ordinate, because labels are indexed
			// by row.
			canvas.drawText(CommonInfo.ordinate[i], ViewUtil.dip2px(context, 3.0f), y, paint);
		}

		//绘制X坐标值
		int hors=graphViewStyle.getNumHorizontalLabels() - 1;
		for (int i = 0; i < graphViewStyle.getNumHorizontalLabels(); i++) {
			paint.setTextAlign(Paint.Align.LEFT);
			// The vertical lines are painted transparent, so only the X labels show.
			paint.setColor(Color.TRANSPARENT);
			float x = ((graphwidth / hors) * i) + (verLabelTextWidth * 1.5f);
			//X坐标竖线，设置为透明
			canvas.drawLine(x, labelTextHeight, x, this.getHeight() - (labelTextHeight * 2), paint);
			//坐标
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(graphViewStyle.getHorizontalLabelsColor());
			canvas.drawText(CommonInfo.abscissa[i], x, this.getHeight() - labelTextHeight / 2, paint);
		}
	}
	
	Runnable mTimer1;
	/**
	 * 绘制折线并画背景
	 * @param canvas
	 */
	private void drawLine(Canvas canvas){
		//绘制点及曲线
		paint.setAntiAlias(true);
		paint.setStrokeWidth(graphViewStyle.getDataPointsRadius());
		paint.setColor(graphViewStyle.getLineGraphViewColor());
		
		// Without animation the end jumps to the last point, so the whole line is drawn in one
		// pass.
		if(!graphViewStyle.isAnimationModel()){
			line = xs.size()-1;
			x = xs.get(line);
			y = ys.get(line);
		}
		if (graphViewStyle.isDrawBackground()) {
			bgPath = new Path();
			// The fill outline is rebuilt on every draw and follows the line half a radius lower.
			bgPath.moveTo(xs.get(0), ys.get(0) + (graphViewStyle.getDataPointsRadius() / 2f));
		}
		// A segment before line is drawn to point k+1, while segment line is drawn only to the
		// moving end (x, y), where the fill drops to the plot bottom.
		for (int k = 0; k <= line; k++) {
			// 画点
			if (graphViewStyle.isDrawDataPoints()) {
				canvas.drawCircle(xs.get(k), ys.get(k), graphViewStyle.getDataPointsRadius(), paint);
			}

			// 画点间曲线
			if(k == line){
				canvas.drawLine(xs.get(k), ys.get(k), x, y, paint);
				if (bgPath != null) {
					bgPath.lineTo(x, y + (graphViewStyle.getDataPointsRadius() / 2f));
					bgPath.lineTo(x, graphheight+ (labelTextHeight * 3));
				}
			}else{
				canvas.drawLine(xs.get(k), ys.get(k), xs.get(k + 1), ys.get(k + 1), paint);
				if (bgPath != null) {
					bgPath.lineTo(xs.get(k + 1), ys.get(k + 1) + (graphViewStyle.getDataPointsRadius() / 2f));
				}
			}
		}
		//绘制背景色
		if (bgPath != null) {
			bgPath.lineTo(xs.get(0),graphheight+ (labelTextHeight * 3));
			bgPath.close();
			//绘制渐变色
			Shader mShader = null;
			float gradientStartY = graphheight/2f;
			float gradientEndY = graphheight/2f;
			// The colours spread evenly over x -512..512, so the tint is solid from x 0 onward.
			// The plot starts right of 0, so it gets a flat tint; equal start and end y make the
			// gradient horizontal.
			mShader = new LinearGradient(-512, gradientStartY,512, gradientEndY, new int[] {Color.TRANSPARENT,Color.parseColor("#ffe8dd") ,Color.parseColor("#ffe8dd") }, null, Shader.TileMode.CLAMP);
			paintBackground.setShader(mShader);
			canvas.drawPath(bgPath, paintBackground);
		}
		// Each run invalidates the view, which calls onDraw and this method again; that loop
		// drives the animation.
		mTimer1=new Runnable() {
				
				@Override
				public void run() {
					GraphView.this.invalidate();					
				}
			};
		
		// After count steps on a segment, move to the next segment and restart the step count.
		if(current>count){
			line++;
			current = 1;
		}
		if(line == xs.size()-1){
			canvas.drawCircle(xs.get(line), ys.get(line), graphViewStyle.getDataPointsRadius(), paint);
			DecimalFormat df = new DecimalFormat("0.0000");
			// The marker shows the last value with four decimals, for example 3.5 becomes
			// "3.5000".
			content = df.format(values[line]);
			drawMarker(canvas, xs.get(line), ys.get(line));
			mHandler.removeCallbacks(mTimer1);
		}else{
			// Example: with the next point 100 px to the right and count 2, the end moves 50 px on
			// each draw.
			float xx = (xs.get(line+1) - xs.get(line))/count;
			float yy = (ys.get(line+1) - ys.get(line))/count;
			x += xx;
			y += yy;
			current++;
			mHandler.postDelayed(mTimer1, 20);
		}
		
	}
	
	/**
	 * Marker浮标
	 * 
	 * @param canvas
	 * @param x
	 * @param y
	 */
	private void drawMarker(Canvas canvas, float x, float y){
		// 动态计算字符串宽度，生成矩形框
		Rect popupTextRect = new Rect();
		// The text is measured at normal size, but it is drawn at 1.5 times that size, which is
		// why the widths below are scaled by 1.5.
		paint.getTextBounds(content, 0, content.length(),	popupTextRect);
		// The style values are in dp and are turned into pixels here.
		int MARKER_MARGIN =ViewUtil.dip2px(context, graphViewStyle.getMARKER_MARGIN());
		int MARKER_HEIGHT_OFFSET =ViewUtil.dip2px(context, graphViewStyle.getMARKER_HEIGHT_OFFSET());
		int RECT_RADIUS =ViewUtil.dip2px(context, graphViewStyle.getRECT_RADIUS());
		// 动态计算浮标矩形框
		RectF r = new RectF(
				x - ((popupTextRect.width() * 1.5f) * 5f / 6f) - MARKER_MARGIN,
				y - MARKER_HEIGHT_OFFSET -(popupTextRect.height()* 1.5f) - MARKER_MARGIN,
				x + ((popupTextRect.width() * 1.5f) * 1f / 6f)	+ MARKER_MARGIN,
				y - MARKER_HEIGHT_OFFSET + MARKER_MARGIN);

		// 尖角路径（未绘制）
		Path path = new Path();
		path.moveTo(x,
				y - MARKER_HEIGHT_OFFSET);
		path.lineTo(x,
				y);
		path.lineTo(x - ViewUtil.dip2px(context, 5.0f),
				y - MARKER_HEIGHT_OFFSET);
		path.close();

		// 绘制文字
		paint.setColor(Color.parseColor("#FF6619"));
		paint.setTextAlign(Paint.Align.CENTER);
		float textSize = paint.getTextSize(); 
		paint.setTextSize(1.5f * textSize);
		canvas.drawText(content, r.centerX(), r.centerY()+ popupTextRect.height() - MARKER_MARGIN /1.5f, paint);
		// Restore the size, because this paint is shared with the grid and labels on the next
		// draw.
		paint.setTextSize(textSize); 
	}

}
