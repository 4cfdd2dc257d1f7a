/*
 * Shows a list of issues as RecyclerView rows with a thumbnail, a title and a subtitle. A tap on a
 * row becomes a ChannelArticleSelectedEvent on the injected bus. setArticles replaces the whole
 * list at once and keeps its own list of the issues, so later changes to the caller's list do not
 * reach the rows until the next call. On every bind the row gets a fresh placeholder in the
 * thumbnail, the title or else the name, and a new click listener that captures the bound issue.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import de.psdev.asyncotto.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the articles (channel issues) of a channel list. A tap posts a
 * ChannelArticleSelectedEvent on the kiosk bus.
 */
public class ChannelArticlesAdapter extends RecyclerView.Adapter<ChannelArticlesAdapter.ArticleViewHolder> {

    private final EventBus eventBus;

    private final ChannelPlaceholderDrawableManager placeholderDrawableManager;

    /**
     * Only setArticles changes this list, so getItemCount and onBindViewHolder always see the same
     * contents.
     */
    private final List<Issue> articles = new ArrayList<>();

    public ChannelArticlesAdapter(PurpleManagerRequestUrlBuilder requestUrlBuilder, EventBus eventBus, AppResourcesManager resourcesManager, ChannelPlaceholderDrawableManager placeholderDrawableManager) {
        this.eventBus = eventBus;
        this.placeholderDrawableManager = placeholderDrawableManager;
    }

    public void setArticles(List<Issue> articles) {
        // Clearing first makes the caller's list replace the old rows completely, and duplicates
        // are kept as given. notifyDataSetChanged then redraws every row because no finer change
        // is known.
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_article, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        final Issue article = articles.get(position);
        holder.thumb.setImageDrawable(placeholderDrawableManager.getPlaceholder());
        // Falls back to the name when the title is null or empty: a title of "" with the name "X"
        // shows "X".
        holder.title.setText(TextUtils.isEmpty(article.getTitle()) ? article.getName() : article.getTitle());
        holder.subtitle.setText(article.getSubtitle());
        // The lambda captures this position's issue, and every bind sets a new listener. A
        // recycled holder therefore always posts the article it currently shows.
        holder.itemView.setOnClickListener(v -> eventBus.post(new ChannelArticleSelectedEvent(article)));
    }

    static final class ArticleViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumb;

        final TextView title;

        final TextView subtitle;

        ArticleViewHolder(View itemView) {
            super(itemView);
            thumb = ViewFinder.findView(itemView, R.id.img_article_thumb);
            title = ViewFinder.findView(itemView, R.id.txt_article_title);
            subtitle = ViewFinder.findView(itemView, R.id.txt_article_subtitle);
        }
    }
}
