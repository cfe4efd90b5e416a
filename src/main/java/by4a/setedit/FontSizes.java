/*
 * Keeps five font sizes with menu ids 10 to 14 and applies the chosen one to themes and a sample
 * view. loadFontDimensions must run first: it resolves each size style into pixels and caches
 * them, which addFontMenu and applyFontSize both read. The chosen id is stored in fontSizeIndex
 * and loaded from the "font" preference, which defaults to 12.
 */
package by4a.setedit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import by4a.setedit.more.R;

public class FontSizes {

	/**
	 * Indexed by menu id minus 10, so id 12 uses fontSizes[2].
	 */
	private static float[] fontSizes = new float[5];
	private static int fontSizeIndex;

    public static void addFontMenu(final Menu m)
    {
    	SubMenu subMenu = m.addSubMenu(Application.loadText(R.string.mnuFont));
    	addFontItem(subMenu,10,Application.loadText(R.string.mnuFontSmallest));
    	addFontItem(subMenu,11,Application.loadText(R.string.mnuFontSmaller));
    	addFontItem(subMenu,12,Application.loadText(R.string.mnuFontDefault));
    	addFontItem(subMenu,13,Application.loadText(R.string.mnuFontLarger));
    	addFontItem(subMenu,14,Application.loadText(R.string.mnuFontLargest));
    	// Group 1 holds all five items, and exclusive checking keeps only the current size ticked.
    	subMenu.setGroupCheckable(1, true, true);
    	MenuItem chk = subMenu.findItem(fontSizeIndex);
    	if (chk!=null) chk.setChecked(true);
    	
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
	private static void addFontItem(final Menu subMenu, final int id, final CharSequence title)
	{
		SpannableString spannableTitle = new SpannableString(title);
		spannableTitle.setSpan(new AbsoluteSizeSpan((int)fontSizes[id-10]),0,spannableTitle.length(),0);
		// The condensed title keeps the plain text without the size span.
		subMenu.add(1,id,0,spannableTitle).setTitleCondensed(title);
	}

	public static void applyFontSize(int index, Resources.Theme t, TextView fontSample)
	{
		fontSizeIndex = index;
		if (t!=null) t.applyStyle(getFontStyle(fontSizeIndex),true);
		// Index must be 10 to 14, or the array access fails. The sample is drawn 1.5 times the
		// size, so 20 px becomes 30 px.
		if (fontSample!=null) fontSample.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizes[fontSizeIndex-10]*1.5F);
	}

	public static int loadFontSize(SharedPreferences prefs)
	{
		return prefs.getInt("font",12);
	}

	public static void loadFontDimensions(Context c)
	{
		// A non-zero first entry means the sizes are already cached, so later calls do nothing.
		if (fontSizes[0]>0) return;
		
		Resources r = c.getResources();
		
		// Cache font sizes
		TypedValue temp = new TypedValue();
		for (int ii=10;ii<=14;ii++)
		{
			// A fresh copy of the context theme per style keeps each size from stacking on the
			// previous one.
			Resources.Theme th=r.newTheme();
			th.setTo(c.getTheme());
			th.applyStyle(getFontStyle(ii),true);
			th.resolveAttribute(R.attr.fontSize,temp,true);
			fontSizes[ii-10] = temp.getDimension(r.getDisplayMetrics());
		}
	}

	public static int getFontStyle(int fontIndex)
	{
		switch (fontIndex)
		{
			case 10:
				return R.style.fontSizeSmallest;
			case 11:
				return R.style.fontSizeSmaller;
			case 12:
			// Any unknown index falls back to the default style.
			default:
				return R.style.fontSizeDefault;
			case 13:
				return R.style.fontSizeLarger;
			case 14:
				return R.style.fontSizeLargest;
		}
	}
	
}
