/*
 * Bottom dialog for choosing a price range, with two ways to pick. The first is a RangeBar over
 * twelve labels with indices 0 to 11. The second is a 4-column grid of preset price chips from
 * RoomPriceAdapter. Moving the bar stores the slider indices through onRangeSelected, and
 * onPriceSection uses the indices last stored there to build the text. Tapping a chip moves the
 * bar to matching indices and shows the chip's text. Confirm passes contentStr to the registered
 * OnClickView and dismisses, clean resets the bar, chips and text, and close only dismisses.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.adapter.RoomPriceAdapter;
import com.lorralia.meizhu.bean.decrypt.PriceBean;
import com.lorralia.meizhu.widget.RangeBar;

import java.util.ArrayList;
import java.util.List;

public class RoomPriceDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private List<PriceBean> arrayList;
    private View frView;
    private Window window;
    /**
     * leftSlider and rightSlider are indices into mTextArray. Index 0 on the left, or the last
     * index (11) on the right, means that end of the range is open.
     */
    private int leftSlider;
    private int rightSlider;
    /**
     * The text handed to OnClickView on confirm. It is empty after clean or a full-range bar, and
     * null if nothing was chosen before confirm.
     */
    private String contentStr;
    private TextView tvPrice;
    private RecyclerView rcy;
    private ImageView bntYes;
    private TextView clean;
    private ImageView close;
    private RangeBar mRangeBar;
    private String[] mTextArray;
    private RoomPriceAdapter roomPriceAdapter;

    /**
     * Used when the framework recreates the dialog. It gets an empty chip list, and onAttach
     * supplies the context.
     */
    public RoomPriceDialog() {
        this(null, new ArrayList<PriceBean>());
    }

    public RoomPriceDialog(Context context, List<PriceBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context passed to the constructor is kept. The attached one is used only when none was
        // given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Has to run before the dialog's content is set, which is why it is done here rather than
        // in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.room_price_dialog, null);
        mRangeBar = frView.findViewById(R.id.rangeBar);
        clean = frView.findViewById(R.id.clean);
        close = frView.findViewById(R.id.close);
        tvPrice = frView.findViewById(R.id.tv_price);
        rcy = frView.findViewById(R.id.rcy);
        bntYes = frView.findViewById(R.id.img_yes);
        // Twelve labels at indices 0 to 11. Only the two end labels carry ¥, and these end labels
        // mean "no lower bound" and "no upper bound".
        mTextArray = new String[]{"¥0", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000", "¥1000以上"};
        mRangeBar.setData(mTextArray);
        mRangeBar.setRange(0, mTextArray.length - 1);
        mRangeBar.setOnRangeSelectedListener(new RangeBar.OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(int leftSliderIndex, int rightSliderIndex) {
                leftSlider = leftSliderIndex;
                rightSlider = rightSliderIndex;
                Log.e("RoomPriceDialog", "left= " + leftSliderIndex + " right= " + rightSliderIndex);
            }
        });
        mRangeBar.setOnPriceSectionListener(new RangeBar.OnPriceSectionListener() {
            @Override
            public void onPriceSection(CharSequence leftPrice, CharSequence rightPrice) {
                Log.e("RoomPriceDialog", "leftPrice= " + leftPrice.toString() + "rightPrice=" + rightPrice.toString());
                // Shows a toast for each bound that is not at an open end. A label with ¥ is split
                // on it and the part after is shown; a plain label gets ¥ in front, so "300"
                // becomes "¥300".
                if (leftSlider > 0) {
                    if (leftPrice.toString().contains("¥")) {
                        String[] s = leftPrice.toString().split("¥");
                        ToastUtil.showLong(context, s[1]);
                    } else {
                        ToastUtil.showLong(context, "¥" + leftPrice);
                    }
                }
                if (rightSlider < mTextArray.length - 1) {
                    if (rightPrice.toString().contains("¥")) {
                        String[] s = rightPrice.toString().split("¥");
                        ToastUtil.showLong(context, s[1]);
                    } else {
                        ToastUtil.showLong(context, "¥" + rightPrice);
                    }
                }
                // Picks the text by which ends are open. If only the left end moved, for example
                // left index 3, the text is "¥300以上". If only the right end moved, for example
                // right index 5, it is "¥500以下". If neither end is open, for example 2 and 5, it
                // is "¥200 ~ 500".
                if (leftSlider > 0 && rightSlider == mTextArray.length - 1) {
                    if (leftPrice.toString().contains("¥")) {
                        String[] s = leftPrice.toString().split("¥");
                        tvPrice.setText(s[1] + "以上");
                        contentStr = s[1] + "以上";
                    } else {
                        tvPrice.setText("¥" + leftPrice + "以上");
                        contentStr = "¥" + leftPrice + "以上";
                    }
                } else if (leftSlider == 0 && rightSlider < mTextArray.length - 1) {
                    if (rightPrice.toString().contains("¥")) {
                        String[] s = rightPrice.toString().split("¥");
                        tvPrice.setText(s[1] + "以下");
                        contentStr = s[1] + "以下";
                    } else {
                        tvPrice.setText("¥" + rightPrice + "以下");
                        contentStr = "¥" + rightPrice + "以下";
                    }
                } else if (leftSlider > 0 && rightSlider - 1 < mTextArray.length - 1) {
                    if (leftPrice.toString().contains("¥") && rightPrice.toString().contains("¥")) {
                        String[] s = rightPrice.toString().split("¥");
                        String leftPriceStr = "¥" + leftPrice.toString().split("¥")[1] + " ~ " + s[1];
                        tvPrice.setText(leftPriceStr);
                        contentStr = leftPriceStr;
                    } else {
                        tvPrice.setText("¥" + leftPrice + " ~ " + rightPrice);
                        contentStr = "¥" + leftPrice + " ~ " + rightPrice;
                    }
                } else if (leftSlider == 0 && rightSlider == mTextArray.length - 1) {
                    tvPrice.setText("");
                    contentStr = "";
                }
            }
        });
        // Four chips per row, with gaps added by SpaceItemDecoration(10).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);//网格布局
        rcy.setLayoutManager(gridLayoutManager);
        roomPriceAdapter = new RoomPriceAdapter(arrayList);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(10);
        rcy.addItemDecoration(spaceItemDecoration);
        rcy.setAdapter(roomPriceAdapter);
        clean.setOnClickListener(this);
        close.setOnClickListener(this);
        bntYes.setOnClickListener(this);
        roomPriceAdapter.setOnClickListener(new RoomPriceAdapter.OnClickListener() {
            @Override
            public void onCallBack(String content, int position, List<PriceBean> adapter) {
                // contentStr takes the chip text unchanged. Text that matches no case below leaves
                // the bar and tvPrice as they were.
                contentStr = content;
                PriceBean priceBean = adapter.get(position);
                // Maps each chip to bar indices. For example, "¥300-500" sets indices 3 to 5, and
                // "¥1000以上" sets 10 to the last index.
                switch (content) {
                    case "¥100以下":
                        mRangeBar.setRange(0, 1);
                        tvPrice.setText(content);
                        break;
                    case "¥100-200":
                        mRangeBar.setRange(1, 2);
                        tvPrice.setText(content);
                        break;
                    case "¥200-300":
                        mRangeBar.setRange(2, 3);
                        tvPrice.setText(content);
                        break;
                    case "¥300-500":
                        mRangeBar.setRange(3, 5);
                        tvPrice.setText(content);
                        break;
                    case "¥500-600":
                        mRangeBar.setRange(5, 6);
                        tvPrice.setText(content);
                        break;
                    case "¥600-800":
                        mRangeBar.setRange(6, 8);
                        tvPrice.setText(content);
                        break;
                    case "¥800-1000":
                        mRangeBar.setRange(8, 10);
                        tvPrice.setText(content);
                        break;
                    case "¥1000以上":
                        mRangeBar.setRange(10, mTextArray.length - 1);
                        tvPrice.setText(content);
                        break;
                }
            }
        });
        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart. It gets a transparent background, sits at the
        // bottom and spans the full screen width.
        window = getDialog().getWindow();
        //去掉dialog边框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog); //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;    //底部
        lp.width = getResources().getDisplayMetrics().widthPixels;  //宽度充满全屏
        window.setAttributes(lp);
    }


    private boolean cleanFlag;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clean:
                // Resets everything to "no filter": full bar range, all chips deselected through
                // cleanStatus(false), and empty text.
                cleanFlag = true;
                mRangeBar.setRange(0, mTextArray.length - 1);
                roomPriceAdapter.cleanStatus(false);
                contentStr = "";
                tvPrice.setText("");
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.img_yes:
                // The listener is optional. Without it, confirm just closes the dialog.
                if (onClickView != null) {
                    onClickView.onClickView(contentStr);
                }
                dismiss();
                break;
        }
    }

    public OnClickView onClickView;

    public interface OnClickView {
        void onClickView(String toString);
    }

    /**
     * Sets the confirm listener and replaces any earlier one.
     */
    public void onClickView(OnClickView onClickView) {
        this.onClickView = onClickView;
    }
}
