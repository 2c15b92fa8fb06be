/*
 * Binds a list of article and video items to RecyclerView rows, each showing a rounded cover,
 * title, update time, read count and like count. Counts of 10000 or more are shortened to units of
 * 万 through txfloat or integer division. notifyAdapter replaces the whole list, and setMoreList
 * appends a page to it; both redraw every row. Row taps are passed to the registered
 * OnItemClickListener with the position and item.
 */
package com.lorralia.meizhu.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.ArticleVideoBean;

import java.text.DecimalFormat;
import java.util.List;

public class HomeArticleVideoAdapter extends RecyclerView.Adapter<HomeArticleVideoAdapter.ViewHolder> {
    /**
     * Holds the caller's list object itself, so setMoreList adds items to the list that was passed
     * in.
     */
    private List<ArticleVideoBean.ListDTO> articleList;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    public HomeArticleVideoAdapter(Context context, List<ArticleVideoBean.ListDTO> articleList) {
        this.context = context;
        this.articleList = articleList;
    }
    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //通过LayoutInflater获取item布局的根元素
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_item,viewGroup,false);
        return new ViewHolder(view);
    }
    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
          ArticleVideoBean.ListDTO list =  articleList.get(position);
          // Items whose avType reads "0" hide the play overlay; every other type shows it over the
          // cover.
          if("0".equals(String.valueOf(list.getAvType()))){
              viewHolder.mArticleImagePlay.setVisibility(View.GONE);
          }else {
              viewHolder.mArticleImagePlay.setVisibility(View.VISIBLE);
          }
          // Covers are center-cropped with 8-pixel rounded corners, and the my_room image is shown
          // until loading ends.
          RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(8));
          requestOptions.transform(new CenterCrop(), new RoundedCorners(8));
          Glide.with(context).load(list.getCoverImage()).apply(requestOptions).placeholder(R.mipmap.my_room).into(viewHolder.mArticleImage);
          viewHolder.mArticleTitle.setText(list.getTitle());
          viewHolder.mArticleTime.setText(list.getUpdateTime());
          // Counts below 10000 are shown as they are. Counts from 10001 to 10999 use integer
          // division, e.g. 10500 / 10000 gives "1万". All others go through txfloat, e.g. 15678
          // gives "1.6万", and exactly 10000 gives "1.0万".
          if(list.getReadCount()<10000){
              viewHolder.mArticleShow.setText(""+list.getReadCount());
          }else if(list.getReadCount()>10000&&list.getReadCount()<11000){
              viewHolder.mArticleShow.setText((list.getReadCount())/10000+"万");
          }else {
              viewHolder.mArticleShow.setText(txfloat(list.getReadCount(),10000)+"万");
          }
          if(list.getLikeCount()<10000){
              viewHolder.mArticleLike.setText(""+list.getLikeCount());
          }else if(list.getLikeCount()>10000&&list.getLikeCount()<11000){
              viewHolder.mArticleLike.setText(list.getLikeCount()/10000+"万");
          }else {
              viewHolder.mArticleLike.setText(txfloat(list.getLikeCount(),10000)+"万");
          }
          // The position and item are captured when the row is bound; a listener must be
          // registered before any tap reaches this handler.
          viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mOnItemClickListener.onItemClickListener(position,list);
              }
          });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Swaps in a new list reference, so later setMoreList calls append to that list.
     */
    public void notifyAdapter(List<ArticleVideoBean.ListDTO> mArticleVideoBean) {
        this.articleList = mArticleVideoBean;
        notifyDataSetChanged();
    }

    public void setMoreList(List<ArticleVideoBean.ListDTO> mList) {
        articleList.addAll(mList);
        notifyDataSetChanged();
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return articleList.size();
    }
    //自定义的ViewHolder，持有每个Item的的所有界面元素
    static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView mArticleImage,mArticleImagePlay;
        private TextView mArticleTitle,mArticleTime,mArticleShow,mArticleLike;

        public ViewHolder(View view){
            super(view);
            //获取item布局中的各个控件
            mArticleImage = view.findViewById(R.id.article_image);
            mArticleImagePlay = view.findViewById(R.id.img_play);
            mArticleTitle = view.findViewById(R.id.article_title);
            mArticleTime = view.findViewById(R.id.article_time);
            mArticleShow = view.findViewById(R.id.article_show);
            mArticleLike = view.findViewById(R.id.article_like);
        }
    }
    /**
     * Divides in float and formats to one decimal place with the "0.0" pattern, e.g. 23456 and
     * 10000 give "2.3".
     */
    public static String txfloat(int ranking,int totalNum ){
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((float)ranking/totalNum);
    }

    public interface OnItemClickListener {
         void onItemClickListener(int position, ArticleVideoBean.ListDTO bean);
    }
}
