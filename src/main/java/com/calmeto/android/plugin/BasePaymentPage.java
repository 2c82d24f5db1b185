/*
 * Base for payment screens that builds a page and routes results and dialogs through the hosting
 * service. createRootLayout stores the service, then builds a header bar with a logo and title,
 * the next button, and a scrolling body. Subclasses fill that body through the onBuildLayout hook.
 * Network results arrive in handleResult: a null result becomes a generic failure dialog, and any
 * other result goes to onDataReceived. The service must be set, by createRootLayout or setService,
 * before any dialog, keyboard or view method runs, because each one dereferences it.
 */
package com.calmeto.android.plugin;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.net.ResultListener;
import com.calmeto.android.plugin.view.factory.ViewFactory;

public class BasePaymentPage implements ResultListener {

	protected int resultCode = -1;

    /**
     * Every view built here uses this as its Context, so it is assigned before anything else in
     * createRootLayout.
     */
    public YeepayService service = null;//支付服务的上下文对象
    protected TextView titleView;//头部文字
    public Button nextButton;//底部下一步按钮

    /**
     * Defaults to true; PaySuccessPage overrides it to return false.
     */
    public boolean isCloseVisible()
    {
        return true;
    }

    public RelativeLayout createRootLayout(YeepayService that)
    {
        service = that;

        RelativeLayout rootLayout = new RelativeLayout(service);
        rootLayout.setLayoutParams(ViewFactory.FILL_PARAMS);
        rootLayout.setBackgroundDrawable(ViewFactory.getInstance().backgroundDrawable());

        RelativeLayout relativelayout = new RelativeLayout(service);
        // The scroll body uses a BELOW rule on this id, so changing the id detaches the body from
        // the header.
        relativelayout.setId(1000);
        relativelayout.setBackgroundColor(-14540254);
        // The header is 48 dp high, converted to pixels through toPixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(48));
        relativelayout.setLayoutParams(layoutParams);
        relativelayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView logoView = new ImageView(service);
        // The title uses a RIGHT_OF rule on this id, so the logo needs its id before the title's
        // params take effect.
        logoView.setId(1001);
        logoView.setImageBitmap(ImageCache.getInstance().getBitmap(8));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are 10, 6, 2 and 4 dp for left, top, right and bottom, each converted to
        // pixels.
        layoutParams2.setMargins(toPixels(10), toPixels(6), toPixels(2), toPixels(4));
        logoView.setLayoutParams(layoutParams2);

        titleView = ViewFactory.getInstance().createTitleView();
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(layoutParams3);
        titleView.setText("示例收银台");
        relativelayout.addView(logoView);
        relativelayout.addView(titleView);
        rootLayout.addView(relativelayout);

        //描画下一步的按钮
        nextButton = ViewFactory.getInstance().createNextButton();
        // Clicks go to the service, not to the page, so the service must implement
        // View.OnClickListener.
        nextButton.setOnClickListener(service);
        rootLayout.addView(nextButton);
        // The body is built last, and building it calls the subclass's onBuildLayout, so subclass
        // view fields are only filled from this point.
        rootLayout.addView(createScrollContent());
        return rootLayout;
    }
    /**
     * Does nothing when no view in the service window has focus, because the window token comes
     * from the focused view.
     */
    public final void hideKeyboard() {
        if (service.getCurrentFocus() != null)
        {
            ((InputMethodManager)service.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(service.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The type argument becomes DialogInfo.code; the dialog has type 6, no title, a close label
     * and no extra button, and it can be cancelled.
     */
    public final void showDialog(int type,String msg) {
        DialogInfo info = new DialogInfo(type, 6, null, msg, "关闭");
        service.showDialog(info);
    }

    /**
     * Same as showDialog, except the dialog cannot be cancelled.
     */
    public final void showDialogNotCancelable(int type,String msg) {
        DialogInfo info = new DialogInfo(type, 6, null, msg, "关闭",null,false);
        service.showDialog(info);
    }

    public final void setService(YeepayService s)
    {
        service = s;
    }

    public final void setButtonText(String s)
    {
        nextButton.setText(s);
    }

    @Override
    public final void handleResult(int i, Object obj)
    {
    	if(obj==null){
    		showDialog(1000, "联网失败或服务器正忙，请稍后再试");
    	}else{
    		onDataReceived(i, obj);
    	}
    }

    protected void onDataReceived(int i, Object obj) {

    }
    /**
     * Receives a content layout that has just been emptied, once per createScrollContent call;
     * subclasses add their views to it here.
     */
    protected void onBuildLayout(RelativeLayout relativelayout) {

    }

    protected View createScrollContent()
    {
        ScrollView scrollView = new ScrollView(service);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The body starts under the header with id 1000 and ends above the view with id 3000.
        layoutParams.addRule(RelativeLayout.BELOW, 1000);
        layoutParams.addRule(RelativeLayout.ABOVE, 3000);
        scrollView.setLayoutParams(layoutParams);
        RelativeLayout contentLayout = ViewFactory.getInstance().createContentLayout();
        // Clears the factory's layout so that only the views the subclass adds next end up in it.
        contentLayout.removeAllViews();
        onBuildLayout(contentLayout);//现在去创建主体的页面布局
        scrollView.addView(contentLayout);
        return scrollView;
    }

    /**
     * Replaces acceptWidth's layout params and keeps only its current height, so any earlier
     * margins or rules are lost. The width is WRAP_CONTENT when isLeftAlign is true and
     * MATCH_PARENT otherwise. The view goes below `below` and lines up with its left edge, both by
     * id. acceptWidth must already have layout params, or reading .height throws.
     */
    protected static void layoutBelow(View acceptWidth, View below, boolean isLeftAlign)
    {
        RelativeLayout.LayoutParams layoutParams;
        if (isLeftAlign)
        {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, acceptWidth.getLayoutParams().height);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, acceptWidth.getLayoutParams().height);
        }
        layoutParams.addRule(RelativeLayout.BELOW, below.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, below.getId());
        acceptWidth.setLayoutParams(layoutParams);
    }

    /**
     * Like layoutBelow, but also sets a top margin, which is in raw pixels because it is not
     * passed through toPixels.
     */
    protected static void layoutBelowWithMargin(View acceptWidth, View below, boolean isLeftAlign, int margin)
    {
        RelativeLayout.LayoutParams layoutParams;
        if (isLeftAlign)
        {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, acceptWidth.getLayoutParams().height);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, acceptWidth.getLayoutParams().height);
        }
        layoutParams.topMargin = margin;
        layoutParams.addRule(RelativeLayout.BELOW, below.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, below.getId());
        acceptWidth.setLayoutParams(layoutParams);
    }

    /**
     * Puts a view to the right of `view`, with a 5 dp gap and their top edges aligned; `view` must
     * have an id.
     */
    protected static RelativeLayout.LayoutParams createLeftAlignedParams(View view)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, view.getId());
        layoutParams.leftMargin = toPixels(5);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, view.getId());
        return layoutParams;
    }

    /**
     * Converts dp to pixels through ViewFactory.dip; for example, the header height comes from
     * toPixels(48).
     */
    protected static int toPixels(int i)
    {
        return ViewFactory.getInstance().dip(i);
    }

    /**
     * These three lifecycle hooks do nothing here; subclasses override the ones they need.
     */
    public void onPageCreate(Bundle bundle) {

    }

    public void onPageEvent(int i) {
        
    }

    public void onPageResult(int i, int j) {
        
    }
}
