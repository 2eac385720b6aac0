/*
 * Shows the shared article list as item_news rows in a RecyclerView, with the thumbnail loaded by
 * Picasso and the title as text. A tap on a row hands that row's content string to the listener
 * given at construction. The list is kept by reference, so the owner changes it and then notifies
 * the adapter.
 */
package com.lm.blogspot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    /**
     * Same list object the caller passed in; it is read on every count, bind and tap.
     */
    private ArrayList<Article> articles;
    private OnArticleClickListener listener;

    public ArticleAdapter(ArrayList<Article> articles, OnArticleClickListener listener) {
        this.articles = articles;
        this.listener = listener;
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        public ArticleViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.iv);
            title = v.findViewById(R.id.tv);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION (-1) while the row is being removed or not yet
                    // laid out, and indexing the list with it would throw.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onArticleClick(articles.get(getAdapterPosition()).content);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int i) {
        Article article = articles.get(i);
        // Picasso loads into the recycled ImageView, so a row reused for another article gets that
        // article's image.
        Picasso.get().load(article.thumbnailUrl).into(holder.thumbnail);
        holder.title.setText(article.title);
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row layout's params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news,parent,false);
        return new ArticleViewHolder(v);
    }

    public interface OnArticleClickListener {
        void onArticleClick(String content);
    }
}
