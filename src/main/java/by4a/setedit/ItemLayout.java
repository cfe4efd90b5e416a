package by4a.setedit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out exactly two children side by side with a gap between them. Children 0 and 1 must both
 * exist.
 */
public class ItemLayout extends ViewGroup {
	
	private static int gap;
	
	public ItemLayout(Context c, AttributeSet attrs)
	{
		super(c,attrs);
		// Static, so the gap is computed once from the first context's metrics. 16sp at
		// scaledDensity 2.0 gives 32 px.
		if (gap==0)
		{
			float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16,c.getResources().getDisplayMetrics());
			gap = (int)(f+.5f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int h = bottom-top;
		View v0 = getChildAt(0);
		View v1 = getChildAt(1);
		int mid = v0.getMeasuredWidth();
		v0.layout(0,0,mid,h);
		// The second child starts after the first child's width plus the gap, and reaches the
		// right edge.
		v1.layout(mid+gap,0,right-left,h);
	}

	@Override
	public void onMeasure(int w, int h)
	{
		View v0 = getChildAt(0);
		View v1 = getChildAt(1);
		// Example: width 500 and gap 32 give mw 468 and half 234. If v0 takes 100, v1 may take
		// 368. If v1 uses 200, v0 is measured again with up to 268.
		int mw = MeasureSpec.getSize(w)-gap;
		int half = mw/2;
		int hs = MeasureSpec.makeMeasureSpec(half,MeasureSpec.AT_MOST);
		v0.measure(MeasureSpec.makeMeasureSpec(half,MeasureSpec.AT_MOST),hs);
		// The second child gets the width the first one leaves; any unused width goes back to the first
		int rest = mw-v0.getMeasuredWidth();
		v1.measure(MeasureSpec.makeMeasureSpec(rest,MeasureSpec.AT_MOST),hs);
		if (v1.getMeasuredWidth()<rest)
			v0.measure(MeasureSpec.makeMeasureSpec(mw-v1.getMeasuredWidth(),MeasureSpec.AT_MOST),hs);
		int th = v0.getMeasuredHeight(),bh = v1.getMeasuredHeight();
		setMeasuredDimension(mw+gap,th>bh?th:bh);
	}
	
	@Override
	public boolean shouldDelayChildPressedState()
	{
		return false;
	}

}
