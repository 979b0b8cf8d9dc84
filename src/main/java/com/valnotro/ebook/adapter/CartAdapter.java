/*
 * Shows each cart product as a row with a selection checkbox, cover image, title and prices, and
 * sends row gestures back to the hosting screen. Tapping the checkbox flips that product's
 * selection flag and asks CartActivity to recompute its totals. A long press asks for confirmation
 * before deleteCart sends a delete request. A plain tap opens the video or book detail screen,
 * depending on the product's kind. deleteCart reads the stored user's token, enqueues the request
 * through HttpManager, and edits the list only in the success callback.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.activity.media.BookDetailActivity;
import com.valnotro.ebook.activity.media.VideoDetailActivity;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.request.CartRequest;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 购物车适配器
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder>{

    /**
     * Adapter for the cart list. The list is shared and changed in place: selection flags are
     * toggled and deleted items are removed. mActivity must be a CartActivity because the checkbox
     * listener and a delete cast it to refresh the totals.
     */
    private Activity mActivity;
    private List<Product> list;

    public CartAdapter(Activity activity, List<Product> list) {
        this.mActivity = activity;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Product product = list.get(position);


        // The original price is drawn struck through. This is set on every bind because holders
        // are reused across rows.
        holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The image address is built by appending the product's main image name as the file query
        // value. DiskCacheStrategy.SOURCE caches the downloaded source data.
        Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImage);

        holder.tvTitle.setText(product.getTitle());

        // Each branch sets its state explicitly, because a recycled holder still carries the
        // previous row's checkbox and play-icon state.
        if(product.isSelector()){
            holder.cbSelector.setChecked(true);
        }else{
            holder.cbSelector.setChecked(false);
        }

        if(product.isVideo()){
            holder.ivPlay.setVisibility(View.VISIBLE);
        }else{
            holder.ivPlay.setVisibility(View.GONE);
        }

        // Product fills in both price views itself, so how prices look is decided in Product, not
        // here.
        product.setPrice(holder.tvPrice,holder.tvOriginalPrice);

        holder.cbSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time. Removals
                // shift rows without rebinding them, so a bound position could be stale.
                int po = holder.getLayoutPosition();
                Product p = list.get(po);
                if(p.isSelector()){
                    p.setSelector(false);
                }else{
                    p.setSelector(true);
                }
                ((CartActivity)mActivity).updateNumPrice();
                // Redrawing only this row makes the checkbox match the flag that was just flipped.
                // The totals are refreshed first so the header and the row agree.
                notifyItemChanged(po);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The product is captured when the press happens; deleteCart finds its row again
                // once the request returns, since earlier deletes may have moved it.
                final int po = holder.getLayoutPosition();
                final Product p = list.get(po);

                // Nothing is sent until the user confirms. The dialog is dismissed before the
                // request starts.
                ViewManager.showAlert(mActivity, "确定删除购物车？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteCart(p);
                    }
                });

                // Returning true consumes the long press, so the row's click listener does not
                // also open a detail screen.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int po = holder.getLayoutPosition();
                Product p = list.get(po);

                // Video products open the video detail screen and all others open the book detail
                // screen. Both are keyed by the product id.
                if(p.isVideo()){
                    VideoDetailActivity.goActivity(mActivity,p.getId());
                }else{
                    BookDetailActivity.goActivity(mActivity,p.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's child views so each lookup is done once per inflated layout rather than on
     * every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelector;
        ImageView ivImage;
        ImageView ivPlay;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOriginalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            cbSelector = itemView.findViewById(R.id.cbSelector);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOriginalPrice = itemView.findViewById(R.id.tvOriginalPrice);
        }
    }

    /**
     * 删除购物车商品
     */
    private void deleteCart(final Product p) {
        User cUser = SharedPreferencesManager.getUser(mActivity);
        // The request carries only the product id. The user is identified by the token from the
        // locally stored user.
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteShoppingCart(cUser.getUserToken(), new CartRequest(p.getId()));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // The row is removed locally only after the server reports success; on failure the
                // list is left unchanged. A cart refetched meanwhile no longer holds p.
                int po = list.indexOf(p);
                // notifyItemRemoved updates just the removed slot, so the remaining rows keep
                // their state and the removal can animate.
                if (po >= 0) {
                    list.remove(po);
                    notifyItemRemoved(po);
                }
                ((CartActivity)mActivity).updateNumPrice();
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
