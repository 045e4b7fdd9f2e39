/*
 * Side drawer with shortcuts to separately installed apps and to screens inside this app. setup
 * must run first: it creates the drawer toggle that syncToggle, onConfigurationChanged and
 * onOptionsItemSelected rely on, and it wires each item to one DrawerClickListener. selectItem
 * highlights the item of the current screen, and launchActivity ignores taps on a selected item.
 * adjustHeight fits the drawer below the status and action bars.
 */
package com.teltario.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.calculator.util.ScreenUtils;
import com.teltario.calculator.unitconvert.UnitConvertActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CalculatorDrawer extends LinearLayout {

	private ActionBarDrawerToggle drawerToggle;
	private OnClickListener itemClickListener = null;
	/**
	 * Filled lazily by launchPackage; maps item view ids to the package names they open.
	 */
	SparseArray<String> packageNames = null;
	Context mContext = null;
	private View clockItem = null;
	private View flashLightItem = null;
	View unitConverterItem = null;
    View calculatorItem = null;
    private View fileManagerItem = null;
	private TextView zenuiTitle = null;
	/**
	 * viewsByClass maps activity class names to their items for selectItem; viewsById holds only
	 * the unit converter item and is walked by updateItemTexts.
	 */
	private Map<String, View> viewsByClass = new HashMap<String, View>();
	private SparseArray<View> viewsById = new SparseArray<View>();
	
	public final void syncToggle() {
		drawerToggle.syncState();
	}

	public CalculatorDrawer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		LayoutInflater.from(context).inflate(R.layout.drawer_layout, this);
		mContext = context;
	}

	/**
	 * Asks the package manager for the package's launch intent and starts it when one exists. If
	 * there is none, the code falls through to a view intent for the store page. If the lookup or
	 * start throws, it returns without that fallback.
	 */
	static void launchPackage(CalculatorDrawer drawer, int id) {
		if (drawer.packageNames == null) {
			drawer.packageNames = new SparseArray<String>();
			drawer.packageNames.put(R.id.clock, "com.teltario.deskclock");
			drawer.packageNames.put(R.id.flashLight, "com.teltario.flashlight");
			drawer.packageNames.put(R.id.filemanager, "com.teltario.filemanager");
		}
		try {
			Intent launchIntent = drawer.mContext.getPackageManager()
					.getLaunchIntentForPackage(drawer.packageNames.get(id));
			if (launchIntent != null) {
				drawer.mContext.startActivity(launchIntent);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// not installed: open its store page instead
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=" + drawer.packageNames.get(id)
				+ "&referrer=utm_source%3Dcalculator%26utm_medium%3Dzenui-family-tools"));
		try {
			drawer.mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the item is already selected, so tapping the current screen's entry
	 * neither restarts it nor closes the drawer; the caller's flags go onto the intent unchanged.
	 */
	static void launchActivity(CalculatorDrawer drawer, View view, DrawerLayout drawerLayout, int flags, String className) {
		if (!view.isSelected()) {
			Intent intent = new Intent();
			intent.addFlags(flags);
			intent.setClassName(drawer.mContext, className);
			drawer.mContext.startActivity(intent);
			drawerLayout.closeDrawer(drawer);
		}
	}
	
	public final void setup(Activity activity, DrawerLayout drawerLayout){
		drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.drawable.ic_drawer,
                R.string.app_name, R.string.app_name);
        drawerLayout.a(drawerToggle);
		itemClickListener = new DrawerClickListener(this, drawerLayout);
		
		clockItem = findViewById(R.id.clock);
		clockItem.setOnClickListener(itemClickListener);
		flashLightItem = findViewById(R.id.flashLight);
		flashLightItem.setOnClickListener(itemClickListener);
		fileManagerItem = findViewById(R.id.filemanager);
		fileManagerItem.setOnClickListener(itemClickListener);
		unitConverterItem = findViewById(R.id.unitConverter);
		unitConverterItem.setOnClickListener(itemClickListener);
		calculatorItem = findViewById(R.id.calculator);
		calculatorItem.setOnClickListener(itemClickListener);
		zenuiTitle = (TextView)findViewById(R.id.zenui_tool);
		zenuiTitle.setText(zenuiTitle.getText()+" " + getResources().getString(R.string.tools));

		viewsByClass.put(Calculator.class.getName(), calculatorItem);
		viewsByClass.put(UnitConvertActivity.class.getName(), unitConverterItem);

		viewsById.put(R.id.unitConverter, unitConverterItem);
	}

	/**
	 * Each registered item is taken to be a ViewGroup with its label at child index 1, and a
	 * missing label ends the loop. Marked ids get ScreenUtils.markText; the rest are reset to a
	 * plain String, which drops styling left by earlier marking.
	 */
	public final void updateItemTexts(ChildTextFilter filter){
		ViewGroup vg = null;
		TextView tv = null;
		int size = viewsById.size();
		for(int i =0; i < size; i++){
			int id = viewsById.keyAt(i);
			vg = (ViewGroup)viewsById.get(id);
			tv = (TextView)vg.getChildAt(1);
			if(tv == null)
				break;
			if(filter.shouldMark(id))
				tv.setText(ScreenUtils.markText(mContext, tv.getText()));
			else
				tv.setText(tv.getText().toString());
		}
	}
	
	/**
	 * The top margin is the status bar height, left out when the bar is hidden, plus the action
	 * bar height. On a 1920-pixel-tall screen with a 72-pixel status bar and a 168-pixel action
	 * bar, the margin is 240 and the height is 1680.
	 */
	public final void adjustHeight(Context context){
		DisplayMetrics display = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		wm.getDefaultDisplay().getMetrics(display); 
		int offset = 0;
		if(!ScreenUtils.isStatusBarHidden(mContext)){
			offset = ScreenUtils.getStatusBarHeight(context);
		}
		offset += ScreenUtils.getActionBarHeight(context);
		
		android.support.v4.widget.g params = (android.support.v4.widget.g)this.getLayoutParams();
		params.topMargin = offset;
		params.height = display.heightPixels - params.topMargin;
		this.setLayoutParams(params);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.b();
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Selects only the entry whose key equals className and deselects the rest, so an unknown name
     * leaves no item selected.
     */
    public final void selectItem(String className){
    	Iterator<Entry<String, View>> it = viewsByClass.entrySet().iterator(); 
    	while (it.hasNext()) { 
    	  boolean isSelected = false; 
    	  Map.Entry<String, View> entry = (Map.Entry<String, View>) it.next(); 
    	  isSelected = entry.getKey().equals(className);
    	  if(isSelected){
    		  entry.getValue().setSelected(true);
    	  } else {
    		  entry.getValue().setSelected(false);
    	  }
    	}
    }
}
