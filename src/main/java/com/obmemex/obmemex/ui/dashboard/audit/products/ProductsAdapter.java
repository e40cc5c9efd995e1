/*
 * Lists the products of a Realm list, each row showing the product name and image. bindItem does
 * the binding: a missing or blank image URL shows a fixed no-image picture. Otherwise the image
 * loads with a circular progress placeholder and the same fallback on error, and tapping it opens
 * a full-screen view of that URL. Taps on the row report the bound position to the listener.
 */
package com.obmemex.obmemex.ui.dashboard.audit.products;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.common.GlideApp;
import com.obmemex.obmemex.common.views.FullImageViewActivity;
import com.obmemex.obmemex.model.invoice.Product;
import com.obmemex.obmemex.utils.GlideUtils;

import io.realm.RealmList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {
    /**
     * The adapter keeps no copy; getItemCount and bindItem both read this list directly.
     */
    private RealmList<Product> products;
    private InteractionListener interactionListener;

    public ProductsAdapter(RealmList<Product> products) {
        this.products = products;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item_audit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder productViewHolder, int position) {
        productViewHolder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView image;
        private TextView name;
        private RelativeLayout layout;

        ProductViewHolder(View itemView) {
            super(itemView);
            // Kept for its Context, which Glide and the image-viewer Intent both need.
            this.itemView = itemView;
            initViews(itemView);
        }

        public void bindItem(int position) {
            final Product product = products.get(position);
            name.setText(product.getName());
            // Null and empty URLs both skip the network load and attach no image tap handler.
            if (product.getProductImg() == null || product.getProductImg().isEmpty())
                GlideApp.with(itemView.getContext()).load(R.mipmap.no_image_found).into(image);
            else {
                GlideApp.with(itemView.getContext()).load(product.getProductImg()).placeholder(new GlideUtils().circularProgressDrawable(itemView.getContext())).error(R.mipmap.no_image_found).into(image);
                image.setOnClickListener(view -> {
                    // The full-screen activity receives only the URL, under the "image_url" extra,
                    // not the Product itself.
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), FullImageViewActivity.class).putExtra("image_url", product.getProductImg()));
                });
            }
            initListeners(position);
        }

        private void initListeners(int position) {
            // Reports the position captured at bind time; the listener must be set before any tap,
            // or this call fails on null.
            layout.setOnClickListener(view -> interactionListener.onChooseProduct(position));
        }

        private void initViews(View view) {
            image = view.findViewById(R.id.image);
            name = view.findViewById(com.obmemex.repzopro.R.id.name);
            layout = view.findViewById(R.id.layout);
        }
    }

    public interface InteractionListener {
        void onChooseProduct(int position);
    }
}
