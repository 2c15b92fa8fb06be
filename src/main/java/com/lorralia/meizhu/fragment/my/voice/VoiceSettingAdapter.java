/*
 * Binds each VoiceSettingBean to a row with a type icon, a name and a switch, and turns switch
 * changes into status updates. Status "0" shows the switch on and "1" shows it off. Turning a
 * switch on updates the bean at once, while turning it off first shows a VoiceDialog and commits
 * only when that dialog's mEncher flag is set on dismissal. Committed changes go to the
 * OnItemClickLister registered through setVoiceSettingBeanList, which VoiceSettingActivity uses to
 * send the request.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class VoiceSettingAdapter extends RecyclerView.Adapter<VoiceSettingAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, and setData swaps in a new list rather than copying one.
     */
    private List<VoiceSettingBean> voiceSettingBeanList;

    public VoiceSettingAdapter(Context context, List<VoiceSettingBean> voiceSettingBeanList) {
        this.context = context;
        this.voiceSettingBeanList = voiceSettingBeanList;
    }

    @NonNull
    @Override
    public VoiceSettingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.voice_setting_item,viewGroup,false);
        return new VoiceSettingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceSettingAdapter.ViewHolder viewHolder, final int position) {
        // Holders are kept out of recycling, so a row's switch listener, which captures position,
        // is not carried over to another row.
        viewHolder.setIsRecyclable(false);
        viewHolder.name.setText(voiceSettingBeanList.get(position).getName());
        String status=voiceSettingBeanList.get(position).getStatus();
        String type=voiceSettingBeanList.get(position).getType();


                    // Types "1" and "2" pick the two icons; any other type sets no image here.
                    if (type.equals("1")){
                        viewHolder.head.setImageResource(R.mipmap.voice_setting_icon);
                    }else if (type.equals("2")){
                        viewHolder.head.setImageResource(R.mipmap.voice_setting_icon1);
                    }

                    // Status "0" checks the switch and "1" unchecks it; any other value leaves its
                    // state untouched.
                    if (status.equals("0")){
                        viewHolder.mSwitch.setChecked(true);
                    }else if (status.equals("1")){
                        viewHolder.mSwitch.setChecked(false);
                    }


        viewHolder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A dialog is created on every change but shown only on the turn-off path.
                final  VoiceDialog voiceDialog=new VoiceDialog();
                final CompoundButton button=compoundButton;
                // Kept so the revert below can reattach this same listener after muting it.
                final CompoundButton.OnCheckedChangeListener self=this;

                if (isChecked){
                    // The bean's status is written only when a listener is registered.
                    if (onItemClickLister!=null){
                        voiceSettingBeanList.get(position).setStatus("0");
                        onItemClickLister.onItemClickList(position,voiceSettingBeanList.get(position));
                    }
                }else {
                    voiceDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // When mEncher is set on dismissal, the turn-off counts as confirmed:
                            // the status becomes "1" and the listener is told.
                            if (voiceDialog.mEncher){
                                if (onItemClickLister!=null){
                                    voiceSettingBeanList.get(position).setStatus("1");
                                    onItemClickLister.onItemClickList(position,voiceSettingBeanList.get(position));
                                }
                            }else {
                                // Otherwise the switch is put back on with the listener detached,
                                // so setChecked(true) does not re-enter this method and send an
                                // update.
                                button.setOnCheckedChangeListener(null);
                                button.setChecked(true);
                                button.setOnCheckedChangeListener(self);
                            }
                        }
                    });
                    voiceDialog.show();
                }
            }
        });


    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<VoiceSettingBean> voiceSettingBeanList) {
        this.voiceSettingBeanList=voiceSettingBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, zero for an empty list.
        return voiceSettingBeanList.size()!=0?voiceSettingBeanList.size():0;
    }


    private OnItemClickLister onItemClickLister;
    /**
     * Registers the callback for confirmed switch changes.
     */
    public void setVoiceSettingBeanList(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }


    public interface OnItemClickLister {
        /**
         * Receives the adapter position and the bean after its status has already been updated.
         */
        void onItemClickList(int position, VoiceSettingBean voiceSettingBean);
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView head;
        private TextView name;
        private Switch mSwitch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head=itemView.findViewById(R.id.img_code);
            name=itemView.findViewById(R.id.tv_name);
            mSwitch=itemView.findViewById(R.id.switch_close);
        }
    }

}
