/*
 * A base dialog fragment that inflates a layout chosen when it is built. It keeps button labels,
 * button ids, a close-button flag and button background ids, and writes them to the saved state
 * bundle so they survive recreation. Callers configure it through the chained setters, then call
 * show, which adds it to a FragmentActivity's fragment manager. A button click goes first to
 * onClickButton, then to the OnButtonClickListener, and dismisses the dialog when neither handles
 * it. A cancel reports index -1 to the same listener. close and any other work queued with
 * addResumeTask run only while the fragment is resumed.
 */
package com.lorralia.meizhu.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorralia.meizhu.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 对输入框对话框
 */
public class InputDialog extends DialogFragment implements View.OnClickListener {

    // 按钮列表
    protected List<Button> mButtons;

    // 按钮文本列表
    private ArrayList<String> mButtonTextList;
    // 按钮资源ID列表
    private ArrayList<Integer> mButtonTextResIdList;
    /**
     * Optional replacement button ids, set through setButtonIds and carried through the saved
     * state like the label lists.
     */
    private ArrayList<Integer> mButtonIds;
    // 按钮点击监听器
    protected OnButtonClickListener mListener;
    // 布局资源ID
    private int mResId;
    // 内容布局资源ID
    protected int mContentResId;
    // 内容视图
    protected View mContentView;
    // 是否显示关闭按钮
    private boolean mShowClose = false;

    /**
     * Background drawable ids for a button by position: first, last, middle and the single-button
     * case. They default to 0, and all four are written to the saved state bundle and read back
     * from it.
     */
    protected int mFirstButtonBackgroundResId = 0;
    protected int mLastButtonBackgroundResId = 0;
    protected int mCenterButtonBackgroundResId = 0;
    protected int mOneButtonBackgroundResId = 0;

    /**
     * Created on the first addOnDismissListener call, so it stays null when nobody registers;
     * onDismiss checks for that null.
     */
    private List<DialogInterface.OnDismissListener> onDismissListeners;

    /**
     * Tasks waiting for the next onResume, run in the order they were added. The queue is kept
     * only in memory and is not saved with the instance state.
     */
    private LinkedList<Runnable> mResumeTask = new LinkedList<>();

    /**
     * @param layout    对话框布局的id
     */
    public InputDialog(int layout)
    {
        // A layout of 0 makes initBaseDialog fall back to getDefaultLayout, which returns 0 here
        // unless a subclass overrides it.
        initBaseDialog(layout, R.style.inputDialog);
    }

    /**
     * Null arguments are ignored; the same listener added twice is kept twice and called twice.
     */
    public void addOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if(onDismissListeners == null){
            onDismissListeners = new ArrayList<DialogInterface.OnDismissListener>();
        }
        if(onDismissListener != null){
            onDismissListeners.add(onDismissListener);
        }
    }

    /**
     * 自定义按钮基本对话框的构造方法
     */
    public InputDialog()
    {
        // Passes layout 0, so the layout comes from getDefaultLayout.
        this(0);
    }

    /**
     * Runs the task at once while the fragment is resumed; otherwise it waits in mResumeTask until
     * onResume drains the queue.
     */
    protected void addResumeTask(Runnable task) {
        if (isResumed()) {
            task.run();
        } else {
            mResumeTask.add(task);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Runnable r;
        // poll removes each task before it runs, so every queued task runs exactly once, in the
        // order it was queued.
        while ((r = mResumeTask.poll()) != null) {
            r.run();
        }
    }

    /**
     * Reads the size of the application's default display, not the size of the dialog window or
     * the host activity.
     */
    protected int getScreenWidth() {
        WindowManager wm = (WindowManager) MeiZhuApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    protected int getScreenHeight() {
        WindowManager wm = (WindowManager) MeiZhuApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelable defaults to true from initBaseDialog, and any canCancel call made before the
        // fragment was created is kept.

        if (null != savedInstanceState) {
            // A stored id of 0 keeps the layout that the constructor chose.
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (0 != resId) {
                mResId = resId;
            }
            // Restored values replace whatever the setters stored before recreation; each of the
            // three lists comes back null if it was null when saved.
            mShowClose = savedInstanceState.getBoolean(KEY_IS_SHOW_CLOSE);
            mFirstButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_LEFT_BUTTON);
            mLastButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_RIGHT_BUTTON);
            mCenterButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_CENTER_BUTTON);
            mOneButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_ONE_BUTTON);

            mButtonTextList = savedInstanceState.getStringArrayList(KEY_BUTTON_TEXT_LIST);
            mButtonTextResIdList = savedInstanceState.getIntegerArrayList(KEY_BUTTON_TEXT_RES_LIST);
            mButtonIds = savedInstanceState.getIntegerArrayList(KEY_BUTTON_ID_LIST);
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; renaming one stops state saved under
     * the old key from being restored.
     */
    private static final String KEY_LAYOUT_RES_ID = "resid";
    private static final String KEY_BUTTON_TEXT_LIST = "list";
    private static final String KEY_BUTTON_TEXT_RES_LIST = "hehe";
    private static final String KEY_BUTTON_ID_LIST = "ids";
    private static final String KEY_IS_SHOW_CLOSE = "closebtn";
    private static final String KEY_BACKGROUND_LEFT_BUTTON = "leftbtnid";
    private static final String KEY_BACKGROUND_RIGHT_BUTTON = "rightbtnid";
    private static final String KEY_BACKGROUND_CENTER_BUTTON = "bgid";
    private static final String KEY_BACKGROUND_ONE_BUTTON = "btnid";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only configuration is saved. The listener, content view, content resource id and dismiss
        // listeners are not, so after recreation they are unset until the caller sets them again.
        outState.putInt(KEY_LAYOUT_RES_ID, mResId);
        outState.putBoolean(KEY_IS_SHOW_CLOSE, mShowClose);
        outState.putInt(KEY_BACKGROUND_LEFT_BUTTON, mFirstButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_RIGHT_BUTTON, mLastButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_CENTER_BUTTON, mCenterButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_ONE_BUTTON, mOneButtonBackgroundResId);

        outState.putStringArrayList(KEY_BUTTON_TEXT_LIST, mButtonTextList);
        outState.putIntegerArrayList(KEY_BUTTON_TEXT_RES_LIST, mButtonTextResIdList);
        outState.putIntegerArrayList(KEY_BUTTON_ID_LIST, mButtonIds);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取使用当前类实现时默认的layout
     * @return
     */
    protected int getDefaultLayout() {
        // 0 means no default; subclasses return their own layout here for instances built with
        // layout 0.
        return 0;
    }

    /**
     *
     * @param layout   resid
     * @param theme    int
     */
    protected void initBaseDialog(final int layout, final int theme)
    {
        // getDefaultLayout is called from the constructor, before a subclass's field initializers
        // have run, so an override must not depend on them. Example: new InputDialog(0) stores
        // getDefaultLayout(), while new InputDialog(id) stores id.
        if (layout != 0)
        {
            mResId = layout;
        }
        else
        {
            mResId = getDefaultLayout();
        }
        setCancelable(true);
        if (theme == 0)
        {
            setStyle(DialogFragment.STYLE_NORMAL, theme);
        }
        else
        {
            setStyle(DialogFragment.STYLE_NORMAL, theme);
        }
    }

    /**
     * 设置是否可以取消
     * @param flag boolean
     * @return InputDialog
     */
    public InputDialog canCancel(boolean flag)
    {
        setCancelable(flag);
        return this;
    }

    /**
     * 设置是否显示关闭按钮
     * @param showClose boolean
     * @return InputDialog
     */
    public InputDialog showCloseButton(boolean showClose)
    {
        mShowClose = showClose;
        return this;
    }

    /**
     *
     * @param buttons List<String>
     * @return InputDialog
     */
    public InputDialog setButtons(final List<String> buttons)
    {
        // A null list is ignored and the current labels stay. A non-null list replaces them and
        // clears the resource-id labels, so at most one label list is non-null. An ArrayList
        // argument is kept by reference, so later changes by the caller show up here.
        if (null != buttons)
        {
            mButtonTextResIdList = null;
            mButtonTextList = (buttons instanceof ArrayList) ? (ArrayList<String>)buttons : new ArrayList<String>(buttons);
        }
        return this;
    }

    /**
     *
     * @param buttons String
     * @return InputDialog
     */
    public InputDialog setButtons(final String...buttons)
    {
        if (null != buttons)
        {
            mButtonTextResIdList = null;
            // Arrays.asList returns a fixed-size list that is not a java.util.ArrayList, so the
            // instanceof test fails and a copy is made in the ArrayList type that
            // Bundle.putStringArrayList takes.
            List<String> tempList = Arrays.asList(buttons);
            mButtonTextList = (tempList instanceof ArrayList) ? (ArrayList<String>)tempList : new ArrayList<String>(tempList);
        }
        return this;
    }

    /**
     *
     * @param buttons Integer
     * @return InputDialog
     */
    public InputDialog setButtons(final Integer...buttons)
    {
        if (null != buttons)
        {
            // Clears the string labels, mirroring the String overloads, which clear the
            // resource-id labels.
            mButtonTextList = null;
            List<Integer> tempList = Arrays.asList(buttons);
            mButtonTextResIdList = (tempList instanceof ArrayList) ? (ArrayList<Integer>)tempList : new ArrayList<Integer>(tempList);
        }
        return this;
    }

    /**
     *
     * @param resId resid
     * @return InputDialog
     */
    public InputDialog setContent(int resId)
    {
        // Each setContent overload clears the other content source, so only the latest call
        // counts; 0 or null clears both.
        if (0 != resId) {
            mContentResId = resId;
            mContentView = null;
        } else {
            mContentResId = 0;
            mContentView = null;
        }
        return this;
    }

    /**
     *
     * @param view view
     * @return InputDialog
     */
    public InputDialog setContent(View view)
    {
        if (null != view) {
            mContentResId = 0;
            mContentView = view;
        } else {
            mContentResId = 0;
            mContentView = null;
        }
        return this;
    }

    /**
     * 告诉外界我被点击了
     */
    public interface OnButtonClickListener
    {
        /**
         * 按钮点击事件
         * @param dialog InputDialog
         * @param index int
         * @return boolean
         * true 处理了按钮, 否则为未处理, 未处理则调用对话框默认关闭事件
         */
        boolean onButtonClick(InputDialog dialog, int index);
    }

    /**
     *
     * @param listener OnButtonClickListener
     * @return InputDialog
     */
    public InputDialog setOnButtonClickListener(OnButtonClickListener listener)
    {
        // The listener also receives BUTTON_INDEX_CANCEL from onCancel, where its return value is
        // ignored.
        mListener = listener;
        return this;
    }

    /**
     * 动态修改button id(不常用)
     * @param buttons Integer
     * @return InputDialog
     */
    protected InputDialog setButtonIds(final Integer...buttons)
    {
        if (null != buttons)
        {
            List<Integer> tempList = Arrays.asList(buttons);
            // Same copy rule as setButtons(String...); a null argument leaves the ids unchanged.
            mButtonIds = (tempList instanceof ArrayList) ? (ArrayList<Integer>)tempList : new ArrayList<Integer>(tempList);
        }
        return this;
    }

    /**
     * Index passed to the listener when the dialog is cancelled rather than closed by a button.
     */
    public static final int BUTTON_INDEX_CANCEL = -1;

    /**
     *
     * @param index
     * @return Button
     */
    public Button getButton(final int index)
    {
        // Returns null for a negative or out-of-range index, including BUTTON_INDEX_CANCEL, and
        // whenever mButtons is null.
        if (index < 0 || null == mButtons || index >= mButtons.size())
        {
            return null;
        }
        return mButtons.get(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mResId must be a real layout id by this point; inflating id 0 throws.
        return inflater.inflate(mResId, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (null != mListener)
        {
            mListener.onButtonClick(this, BUTTON_INDEX_CANCEL);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, then each registered listener runs in the order it was
        // added.
        super.onDismiss(dialog);
        if(onDismissListeners == null){
            return;
        }
        for(DialogInterface.OnDismissListener onDismissListener : onDismissListeners){
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart()
    {
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        Dialog d = getDialog();
        // safety check
        if (null != d)
        {
            Window w = d.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = w.getAttributes();
            // Wrap-content size centred on the screen is the baseline. adjustLayoutParams sees
            // these defaults and can change any of them before setAttributes applies them.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            adjustLayoutParams(lp);
            w.setAttributes(lp);
        }
        // The window attributes are set before super.onStart, which shows the dialog.
        super.onStart();
    }

    /**
     * 更新lp参数，子类可覆盖
     * @param lp WindowManager.LayoutParams
     */
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag so createSubViews sets up again for the next view created.
        mCreated = false;
    }

    public boolean show() {
        // Shows the dialog over the activity that getTopActivity returns, using an empty tag.
        Activity foregroundActivity = ActivityManager.shareInstance().getTopActivity();
        return show(foregroundActivity, "");
    }

    public boolean show(Activity activity, String tag)
    {
        // Returns false when the activity is not a FragmentActivity (null included), when the
        // dialog is already visible, or when show throws. It returns true only after the show
        // transaction was issued.
        if (activity instanceof FragmentActivity)
        {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager manager = fragmentActivity.getSupportFragmentManager();
            try {
                if (!isVisible()) {
                    show(manager, tag);
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * 关闭
     */
    public void close() {
        // Dismissal waits until the fragment is resumed, then is skipped if the fragment is
        // detached, being removed, or has no fragment manager. dismissAllowingStateLoss does not
        // throw when state has already been saved.
        addResumeTask(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && !isRemoving() && getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 是否创建完成
     */
    private boolean mCreated;

    /**
     * 创建View对象时调用
     * @param contentView ViewGroup
     */
    protected void createSubViews(ViewGroup contentView)
    {
        // The first call for a view sets mCreated, and later calls return early until
        // onDestroyView clears the flag.
        if (mCreated)
        {
            return;
        }
        mCreated = true;
    }

    private AttributeSet loadButtonAttributeSet(int resId)
    {
        XmlResourceParser parser = getResources().getLayout(resId);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        try
        {
            int type = 0;
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            {
                type = parser.next();
            }
        }
        catch (Exception ex)
        {
        }

        return attributes;
    }

    private void setButtonBackground(final Button target, final int index, final int buttonCount) {
        if (buttonCount == 1) {
            if (mOneButtonBackgroundResId != 0) {
                target.setBackgroundResource(mOneButtonBackgroundResId);
            }
        } else if (index == 0) {
            if (mFirstButtonBackgroundResId != 0) {
                target.setBackgroundResource(mFirstButtonBackgroundResId);
            }
        } else if (index == buttonCount - 1) {
            if (mLastButtonBackgroundResId != 0) {
                target.setBackgroundResource(mLastButtonBackgroundResId);
            }
        } else if (mCenterButtonBackgroundResId != 0) {
            target.setBackgroundResource(mCenterButtonBackgroundResId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v instanceof Button && null != mButtons) {
            // Button does not override equals, so indexOf matches by identity. A Button not in
            // mButtons yields -1, the same value as BUTTON_INDEX_CANCEL.
            final int index = mButtons.indexOf(v);
            boolean complete = onClickButton(index);
            // The do-while(false) lets each break end the chain: onClickButton first, then the
            // listener, and the dialog is dismissed only if both return false.
            do {
                if (complete) {
                    break;
                }
                complete = (null != mListener && mListener.onButtonClick(this, index));
                if (complete) {
                    break;
                }
                dismissAllowingStateLoss();
            } while (false);
        }
    }

    /**
     * Hook for subclasses; returning true skips both the listener call and the default dismiss.
     */
    protected boolean onClickButton(@SuppressWarnings({"UnusedParameters"})int index) {
        return false;
    }
}
