/*
 * A DialogFragment base that inflates a layout resource, sizes and centres its window when it
 * starts, and sends button clicks and cancels to one OnButtonClickListener. Chained setters store
 * the layout, content, button texts or ids, background ids and flags in fields. Most of these are
 * written to the state Bundle in onSaveInstanceState and read back in onCreate, so a recreated
 * fragment keeps them. onClick looks up the clicked Button in mButtons, lets onClickButton handle
 * it first, then the listener, and dismisses when neither claims it. close() is deferred through a
 * task queue that onResume drains. mButtons is never assigned in this class, so getButton and
 * onClick only act on buttons once a subclass sets it.
 */
package com.lorralia.meizhu.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.widget.LoadingDialog;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 对话框基类
 * 
 * <p>如果需要定制对话框样式，请重载
 * {@link BaseDialog#adjustLayoutParams(android.view.WindowManager.LayoutParams)}()</p>
 * 
 * 
 */
public class BaseDialog extends DialogFragment implements OnClickListener {

    /**
     * 取消按钮索引
     */
    public static final int BUTTON_INDEX_CANCEL = -1;

    /**
     * Receives both button clicks and cancels, and its return value decides whether onClick
     * dismisses the dialog afterwards.
     */
    public interface OnButtonClickListener {
        /**
         * 对话框点击处理
         * 
         * @param dialog 对话框
         * @param which 点击的按钮的索引。 取消按钮为{@link BaseDialog#BUTTON_INDEX_CANCEL}
         * @return 是否已经处理了这个动作。如果未处理，系统会响应关闭对话框。
         */
        boolean onButtonClick(BaseDialog dialog, int which);
    }

    /**
     * These Bundle keys only need to be distinct from each other and the same at save and restore
     * time.
     */
    private static final String KEY_LAYOUT_RES_ID = "resid";
    private static final String KEY_IS_SHOW_CLOSE = "closebtn";
    private static final String KEY_BACKGROUND_LEFT_BUTTON = "leftbtnid";
    private static final String KEY_BACKGROUND_RIGHT_BUTTON = "rightbtnid";
    private static final String KEY_BACKGROUND_CENTER_BUTTON = "bgid";
    private static final String KEY_BACKGROUND_ONE_BUTTON = "btnid";
    private static final String KEY_BUTTON_TEXT_LIST = "list";
    private static final String KEY_BUTTON_TEXT_RES_LIST = "hehe";
    private static final String KEY_BUTTON_ID_LIST = "ids";

    /**
     * Layout inflated by onCreateView, set from the constructor argument or from getDefaultLayout
     * when that argument is 0.
     */
    private int mResId;
    /**
     * setContent keeps at most one of these two set: a non-zero resource id always comes with a
     * null view, and a view always comes with a zero id.
     */
    protected int mContentResId;
    protected View mContentView;
    private boolean mShowClose = false;
    /**
     * A value of 0 means setButtonBackground leaves that button's own background untouched.
     */
    protected int mFirstButtonBackgroundResId = 0;
    protected int mLastButtonBackgroundResId = 0;
    protected int mCenterButtonBackgroundResId = 0;
    protected int mOneButtonBackgroundResId = 0;
    /**
     * Stays null until the first addOnDismissListener call, which lets onDismiss return early.
     */
    private List<OnDismissListener> onDismissListeners;
    public void addOnDismissListener(OnDismissListener listener) {

        // The list is created even when the listener is null, so a null call leaves an empty list
        // and no entry.
        if (onDismissListeners == null) {
            onDismissListeners = new ArrayList<>();
        }

        if (listener != null) {
            onDismissListeners.add(listener);
        }
        
    }
    
    /**
     * The text list and the resource-id list exclude each other: each setButtons overload nulls
     * the other list before storing its own.
     */
    private ArrayList<String> mButtonTextList;
    private ArrayList<Integer> mButtonTextResIdList;
    private ArrayList<Integer> mButtonIds;
    protected List<Button> mButtons;
    /**
     * Makes createSubViews do its work once per view; onDestroyView resets it so a recreated view
     * is built again.
     */
    private boolean mCreated;

    protected OnButtonClickListener mListener;

    /**
     * Tasks are queued while the fragment is not resumed and run in first-in, first-out order in
     * onResume.
     */
    private LinkedList<Runnable> mResumeTask = new LinkedList<Runnable>();

    protected void addResumeTask(Runnable r) {
        if (isResumed()) {
            r.run();
        } else {
            mResumeTask.add(r);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Runnable r;
        // poll removes each task before running it, so each queued task runs at most once and the
        // queue is empty afterwards.
        while ((r = mResumeTask.poll()) != null) {
            r.run();
        }
    }

    protected LoadingDialog mDialog;

    /**
     * Each call builds a new LoadingDialog and overwrites mDialog, so hideProgress only reaches
     * the most recently shown one.
     */
    protected void showProgress(String text) {
        mDialog = new LoadingDialog.Builder(getContext())
                .setMessage(text)
                .setCancelable(true) //按返回键是否取消
                .setCancelOutside(false)//点外面是否可以取消
                .create();
        mDialog.show();
    }

    protected void hideProgress() {
        // Makes hideProgress harmless before any showProgress call or after the dialog has already
        // been dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected int getScreenWidth() {
        // Uses the application context's window manager, so the result is the size of the default
        // display, not of the dialog's window.
        WindowManager windowManager = (WindowManager) MeiZhuApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    protected int getScreenHeight() {
        WindowManager windowManager = (WindowManager) MeiZhuApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }
    
    /**
     * getDefaultLayout is called from the constructor, so a subclass override runs while that
     * subclass's own fields still hold their default values.
     */
    public BaseDialog(int layoutResId) {
        initBaseDialog(layoutResId, R.style.Theme_MeiZhu_Dialog);
    }

    public BaseDialog() {
        this(0);
    }

    /**
     * 获取默认布局
     * 
     * @return 默认布局
     */
    protected int getDefaultLayout() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable defaults to true from initBaseDialog, and any canCancel call made before the
        // fragment was created is kept.

        if (savedInstanceState != null) {
            // A stored 0 keeps whatever layout the constructor chose instead of overwriting it.
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (resId != 0)
                mResId = resId;

            mShowClose = savedInstanceState.getBoolean(KEY_IS_SHOW_CLOSE);
            mFirstButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_LEFT_BUTTON);
            mLastButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_RIGHT_BUTTON);
            mCenterButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_CENTER_BUTTON);
            mOneButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_ONE_BUTTON);
            // These come back null when they were null at save time, matching the state before
            // recreation.
            mButtonTextList = savedInstanceState.getStringArrayList(KEY_BUTTON_TEXT_LIST);
            mButtonTextResIdList = savedInstanceState.getIntegerArrayList(KEY_BUTTON_TEXT_RES_LIST);
            mButtonIds = savedInstanceState.getIntegerArrayList(KEY_BUTTON_ID_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The framework recreates fragments through the no-argument constructor, which only yields
        // getDefaultLayout, so saving mResId restores a layout passed to the other constructor.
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
    
    protected void initBaseDialog(int layoutResId, int theme) {
        if (layoutResId != 0) {
            mResId = layoutResId;
        } else {
            mResId = getDefaultLayout();
        }
        // Dialogs start cancelable; canCancel can change this later.
        setCancelable(true);

        if (theme == 0) {
            setStyle(DialogFragment.STYLE_NORMAL, theme);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, theme);
        }
    }

    /**
     * 设置对话框是否可取消
     * 
     * @param cancelable 是否可取消
     * @return 当前对象
     * @see BaseDialog#setCancelable(boolean)
     */
    public BaseDialog canCancel(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** 是否显示关闭按钮 */
    public BaseDialog showCloseButton(boolean enableClose) {
        mShowClose = enableClose;
        return this;
    }

    /**
     * 设置按钮列表，文本格式
     * 
     * @param buttons 按钮列表，文本格式
     * @return 当前对象
     */
    public BaseDialog setButtons(List<String> buttons) {
        if (buttons != null) {
            mButtonTextResIdList = null;
            // A caller's ArrayList is kept by reference, so later changes to it show up in the
            // buttons and in saved state; any other List is copied.
            if (buttons instanceof ArrayList<?>) {
                mButtonTextList = (ArrayList<String>) buttons;
            } else {
                mButtonTextList = new ArrayList<String>(buttons);
            }
        }

        return this;
    }

    /**
     * 设置按钮列表，文本格式
     * 
     * @param buttons 按钮列表，文本格式
     * @return 当前对象
     */
    public BaseDialog setButtons(String... buttons) {
        if (buttons != null) {
            mButtonTextResIdList = null;
            // Arrays.asList returns a fixed-size list that is not a java.util.ArrayList, so the
            // copy branch builds the resizable list that Bundle saving needs.
            List<String> list = Arrays.asList(buttons);
            if (list instanceof ArrayList<?>) {
                mButtonTextList = (ArrayList<String>) list;
            } else {
                mButtonTextList = new ArrayList<String>(list);
            }
        }

        return this;
    }

    /**
     * 设置按钮列表，资源格式
     * 
     * @param buttons 按钮列表，资源格式
     * @return 当前对象
     */
    public BaseDialog setButtons(Integer... buttons) {
        if (buttons != null) {
            mButtonTextList = null;
            List<Integer> list = Arrays.asList(buttons);
            if (list instanceof ArrayList<?>) {
                mButtonTextResIdList = (ArrayList<Integer>) list;
            } else {
                mButtonTextResIdList = new ArrayList<Integer>(list);
            }
        }

        return this;
    }

    /**
     * 设置对话框显示的内容
     * 
     * @param resId 内容View的layout资源ID
     * @return 当前对象
     */
    public BaseDialog setContent(int resId) {
        // Both branches clear mContentView; an id of 0 therefore clears both kinds of content.
        if (resId != 0) {
            mContentResId = resId;
            mContentView = null;
        } else {
            mContentResId = 0;
            mContentView = null;
        }

        return this;
    }

    /**
     * 设置对话框显示的内容
     * 
     * @param contentView 内容View，注意，这个View在这个对象显示之前必须创建好
     * @return 当前对象
     */
    public BaseDialog setContent(View contentView) {
        if (contentView != null) {
            mContentResId = 0;
            mContentView = contentView;
        } else {
            mContentResId = 0;
            mContentView = null;
        }

        return this;
    }

    /**
     * 设置对话框事件监听器
     * 
     * @return 当前对象
     */
    public BaseDialog setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;

        return this;
    }

    /**
     * 设置按钮ID
     * 
     * @param buttonIds 按钮ID列表
     * @return 当前对象
     */
    protected BaseDialog setButtonIds(Integer... buttonIds) {
        // Unlike setButtons, this leaves the text lists alone, so ids and texts are configured
        // independently.
        if (buttonIds != null) {
            List<Integer> list = Arrays.asList(buttonIds);
            if (list instanceof ArrayList<?>) {
                mButtonIds = (ArrayList<Integer>) list;
            } else {
                mButtonIds = new ArrayList<Integer>(list);
            }
        }

        return this;
    }

    /**
     * 获取指定索引的按钮
     * 
     * @param index 按钮索引
     * @return 按钮，索引越界或没有按钮时为null
     */
    public Button getButton(int index) {
        // Negative indexes, such as BUTTON_INDEX_CANCEL, and a null mButtons both give null, as
        // does an index at or past the size.
        if (index >= 0 && mButtons != null) {
            if (index >= mButtons.size()) {
                return null;
            }

            return mButtons.get(index);
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mResId must name a real layout; with the no-argument constructor and no getDefaultLayout
        // override it stays 0.
        return inflater.inflate(mResId, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener's return value is ignored here; the cancel goes ahead whatever it returns.
        if (mListener != null) {
            mListener.onButtonClick(this, BUTTON_INDEX_CANCEL);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListeners == null) {
            return;
        }

        for (OnDismissListener listener : onDismissListeners) {
            listener.onDismiss(dialog);
        }
    }

    /**
     * Static, so every instance shares it: it holds the window of whichever dialog started most
     * recently.
     */
    public static Window window;

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            LayoutParams params = window.getAttributes();
            // Defaults are wrap-content size and centred; adjustLayoutParams runs after them, so a
            // subclass's values win before setAttributes applies the result.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            adjustLayoutParams(params);
            window.setAttributes(params);
        }

        // DialogFragment's onStart shows the dialog, so calling it last applies the window
        // attributes before the dialog appears.
        super.onStart();
    }

    /**
     * 调整对话框参数
     * 
     * @param params 布局变量
     */
    protected void adjustLayoutParams(LayoutParams params) {

    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // The static field is cleared only if it still points at this dialog's window, so another
        // dialog started later keeps its reference.
        if (dialog != null && window == dialog.getWindow()) {
            window = null;
        }
        super.onDestroyView();
        mCreated = false;
    }

    /**
     * 显示对话框
     * 
     * @return 是否已显示这个对话框
     */
    public boolean show() {
        // Uses the app's own ActivityManager to find the top activity and shows with an empty tag;
        // a non-fragment or null top activity yields false.
        Activity activity = ActivityManager.shareInstance().getTopActivity();
        return show(activity, "");
    }

    /**
     * 显示对话框
     * 
     * @param activity Activity 宿主Activity
     * @param tag 标识符
     * @return 是否已显示这个对话框
     */
    public boolean show(Activity activity, String tag) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity frame = (FragmentActivity) activity;
            FragmentManager manager = frame.getSupportFragmentManager();

            try {
                // The visibility check stops a second show on an already visible dialog; any
                // exception from show, such as committing after state was saved, is swallowed and
                // reported as false.
                if (!isVisible()) {
                    BaseDialog.this.show(manager, tag);
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * 关闭这个对话框，未处于resume状态时会延迟到resume后执行
     */
    public void close() {
        addResumeTask(new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal if the fragment was detached, is already being removed, or
                // has no manager by the time the task runs.
                if (!isDetached() && !isRemoving() && getFragmentManager() != null) {
                    BaseDialog.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * The base version only sets the flag, so a second call before onDestroyView returns
     * immediately.
     */
    protected void createSubViews(ViewGroup parent) {
        if (mCreated) {
            return;
        }
        mCreated = true;

    }

    /**
     * Parses the layout resource's XML and advances to the first start tag, so the returned
     * AttributeSet reads that element's attributes; a parse error leaves the parser wherever it
     * stopped.
     */
    private AttributeSet loadButtonAttributeSet(int resId) {
        int type = 0;

        XmlResourceParser p = getResources().getLayout(resId);
        AttributeSet attrSet = Xml.asAttributeSet(p);

        try {
            // 跳到第一个开始标签
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = p.next();
            }
        } catch (Exception ignored) {

        }

        return attrSet;
    }

    /**
     * 设置按钮背景
     * 
     * @param button 按钮
     * @param index 按钮序号
     * @param buttonCount 按钮总数
     */
    private void setButtonBackground(Button button, int index, int buttonCount) {
        // Example with three buttons: index 0 takes the first background, 1 the centre one and 2
        // the last one; with a single button only the one-button background is used.
        if (buttonCount == 1) {
            if (mOneButtonBackgroundResId != 0) {
                button.setBackgroundResource(mOneButtonBackgroundResId);
            }
        } else if (index == 0) {
            if (mFirstButtonBackgroundResId != 0) {
                button.setBackgroundResource(mFirstButtonBackgroundResId);
            }
        } else if (index == buttonCount - 1) {
            if (mLastButtonBackgroundResId != 0) {
                button.setBackgroundResource(mLastButtonBackgroundResId);
            }
        } else {
            if (mCenterButtonBackgroundResId != 0) {
                button.setBackgroundResource(mCenterButtonBackgroundResId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (v instanceof Button && mButtons != null) {
            // A Button that is not in mButtons gives -1, the same value as BUTTON_INDEX_CANCEL, so
            // the listener sees it as a cancel.
            int index = mButtons.indexOf(v);
            if (!onClickButton(index)) {
                // With no listener the dialog always closes; with one, it closes only when
                // onButtonClick returns false.
                boolean autoClose = false;
                if (mListener != null) {
                    autoClose = !mListener.onButtonClick(this, index);
                } else {
                    autoClose = true;
                }

                if (autoClose) {
                    // Allowing state loss lets the click dismiss the dialog even after the
                    // activity has saved its state.
                    this.dismissAllowingStateLoss();
                }
            }

        }
    }
    
    /**
     * 进行点击处理
     * 
     * @param index 按钮索引
     * @return 如果返回true，这个点击事件已经处理完毕，父对话框将不做任何响应。
     */
    protected boolean onClickButton(int index) {
        // Returning false by default passes every click on to the listener and auto-close logic in
        // onClick.
        return false;
    }
}
