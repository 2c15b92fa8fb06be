/*
 * Shows one of two kinds of record list in a RecyclerView, using the same row layout for both. The
 * constructor that is used fixes the mode: the one-argument form leaves IsDataSource false and
 * reads merchant order beans, while the two-argument form stores account beans and the flag.
 * onBindViewHolder and getItemCount branch on that flag, so they read only the list for the
 * current mode. The set methods replace or append to that list, and each then calls
 * notifyDataSetChanged so every visible row is rebound.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.AccountBean;
import com.lorralia.meizhu.bean.decrypt.MerChantListBean;
import com.lorralia.meizhu.http.MyServer;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<MerChantListBean.PageInfoDTO.ListDTO> merchantBeanList;
  private List<AccountBean.DataListDTO.ListDTO> accountBeanList;
  /**
   * Set only by the two-argument constructor and has no setter, so the mode never changes for the
   * adapter's lifetime. True selects accountBeanList.
   */
  private boolean IsDataSource;
  /**
   * Captured in onCreateViewHolder and later used by Glide in the account branch. RecyclerView
   * always creates a holder before binding one, so it is set by the time a row is bound.
   */
  private Context context;

  public MerchantAdapter(List<MerChantListBean.PageInfoDTO.ListDTO> merchantBeanList) {
    this.merchantBeanList = merchantBeanList;
  }

  public MerchantAdapter(List<AccountBean.DataListDTO.ListDTO> list, boolean IsDataSource) {
    this.accountBeanList = list;
    this.IsDataSource = IsDataSource;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    context = parent.getContext();
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_merchant_list, parent, false);
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (IsDataSource) {
      ItemViewHolder viewHolder = ((ItemViewHolder) holder);
      AccountBean.DataListDTO.ListDTO bean = accountBeanList.get(position);
      // Type 7 rows write only the payee, into the total-amount view; the date and money views are
      // cleared in this branch.
      if (bean.getType() == 7) {
        viewHolder.mMerchantAllMoney.setText(bean.getPayee());
        viewHolder.mMerchantDate.setText("");
        viewHolder.mMerchantMoney.setText("");
      } else {
        viewHolder.mMerchantDate.setText(bean.getCreateTime());
        viewHolder.mMerchantAllMoney.setText("订单金额:" + bean.getOrderMoney() + "元");
        // A money value of 12.5 is shown as "+12.5", with no unit.
        viewHolder.mMerchantMoney.setText("+" + bean.getMoney());
      }

      String drawee = bean.getDrawee();
      // A null or empty drawee falls back to the fixed platform name, so the name view is never
      // left blank.
      if (TextUtils.isEmpty(drawee)) {
        viewHolder.mMerchantName.setText("美筑宝平台");
      }else {
        viewHolder.mMerchantName.setText(drawee);
      }
      // The image URL is MyServer.URL_BASE followed by "meizhu-pay/" and the bean's path; for
      // example, "a.png" becomes URL_BASE + "meizhu-pay/a.png". Only account rows load an image.
      Glide.with(context).load(MyServer.URL_BASE + "meizhu-pay/" + bean.getImageUrl()).into(viewHolder.mMerchantImage);
    } else {
      MerChantListBean.PageInfoDTO.ListDTO bean = merchantBeanList.get(position);
      ItemViewHolder viewHolder = ((ItemViewHolder) holder);
      viewHolder.mMerchantName.setText(bean.getMerchantName());
      viewHolder.mMerchantAllMoney.setText("订单金额:" + bean.getPayMoney()+"元");
      viewHolder.mMerchantDate.setText(bean.getCreateTime());
      viewHolder.mMerchantMoney.setText("+" + bean.getMoney());
    }
  }

  @Override
  public int getItemCount() {
    // Uses the same flag as onBindViewHolder, so the positions passed to the bind method always
    // index the list that was counted.
    if (IsDataSource) {
      return accountBeanList.size();
    } else {
      return merchantBeanList.size();
    }
  }
  /**
   * Looks up the five row views once per inflated row, so rebinding a recycled row does no
   * findViewById calls.
   */
  static class ItemViewHolder extends RecyclerView.ViewHolder {

    ImageView mMerchantImage;
    TextView mMerchantName;
    TextView mMerchantAllMoney;
    TextView mMerchantDate;
    TextView mMerchantMoney;

    public ItemViewHolder(@NonNull View itemView) {
      super(itemView);
      mMerchantImage = itemView.findViewById(R.id.merchant_image);
      mMerchantName = itemView.findViewById(R.id.merchant_name);
      mMerchantAllMoney = itemView.findViewById(R.id.merchant_all_money);
      mMerchantDate = itemView.findViewById(R.id.merchant_date);
      mMerchantMoney = itemView.findViewById(R.id.merchant_money);
    }
  }

  public void setData(List<MerChantListBean.PageInfoDTO.ListDTO> list) {
    // The list is stored by reference, not copied.
    merchantBeanList = list;
    notifyDataSetChanged();
  }
  public void setMoreList(List<MerChantListBean.PageInfoDTO.ListDTO> list) {
    // Appends into the list given earlier, so that list must be non-null and mutable. The caller's
    // own list grows as well.
    merchantBeanList.addAll(list);
    notifyDataSetChanged();
  }

  public void setAccountData(List<AccountBean.DataListDTO.ListDTO> list) {
    accountBeanList = list;
    notifyDataSetChanged();
  }
  /**
   * Appends to the account list; the same rules apply as for setMoreList.
   */
  public void setAccountMoreList(List<AccountBean.DataListDTO.ListDTO> list) {
    accountBeanList.addAll(list);
    notifyDataSetChanged();
  }
}
