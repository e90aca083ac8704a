/*
 * Shows a list of CrashBean entries in a RecyclerView and turns taps into index callbacks.
 * onBindViewHolder fills each row's title and message, stores the row position as a tag on both
 * the row and its delete button, and registers the adapter itself as their click listener. onClick
 * reads that tag back and, by the clicked view's id, calls onItemClick or onDeleteClick on the
 * listener set through setOnMyItemClickListener; with no listener set, taps are ignored.
 */
package miriren.ext.crash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import miriren.ext.crash.R;
import miriren.ext.crash.bean.CrashBean;

import java.util.List;

public class CrashAdapter extends RecyclerView.Adapter<CrashAdapter.MyViewHolder> implements View.OnClickListener
{
    private LayoutInflater mLayoutInflater;

    private List<CrashBean> list;

    private OnMyItemClickListener onMyItemClickListener;

    public CrashAdapter(List<CrashBean> list)
    {
        // Keeps the caller's list by reference, so rows follow changes to it once the adapter is
        // notified; the list must not be null, since getItemCount calls size on it.
        this.list = list;
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public void onClick(View v)
    {
        if (onMyItemClickListener != null)
        {
            // The tag holds the position from the last bind, so after removing an entry the
            // adapter must be notified for the remaining rows to be rebound with current
            // positions.
            int pos = (int)v.getTag();
            int id = v.getId();
            // A row tap reaches onItemClick only if the item layout gives the row root the id
            // itemException; any id other than that or btnDelete is dropped.
            if (id == R.id.itemException)
            {
                onMyItemClickListener.onItemClick(pos);
            }
            else if (id == R.id.btnDelete)
            {
                onMyItemClickListener.onDeleteClick(pos);
            }
        }
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener)
    {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        CrashBean bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvMessage.setText(bean.getMessage());
        holder.button.setText("删除");
        // 设置下标
        holder.button.setTag(position);
        holder.button.setOnClickListener(this);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        if (mLayoutInflater == null)
        {
            // The inflater is created once from the first parent's context and reused for every
            // later row.
            mLayoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.layout_item, null);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvTitle;
        private TextView tvMessage;
        private TextView button;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMessage = itemView.findViewById(R.id.tvMessage);

            button = itemView.findViewById(R.id.btnDelete);
        }
    }

    public interface OnMyItemClickListener
    {
        void onItemClick(int pos);
        void onDeleteClick(int pos);
    }
}
