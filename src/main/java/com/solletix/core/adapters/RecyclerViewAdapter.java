/*
 * Base adapter for lists backed by a CollectionViewModel: subclasses build holders in
 * doOnCreateViewHolder and bind one item in ViewHolder.bindViewModel. The adapter's bindViewModel
 * sets the collection and redraws on each change until its returned subscription ends, which also
 * empties the list. Each holder keeps the subscription of its current binding and ends it before a
 * rebind and on recycle.
 */
package com.solletix.core.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solletix.core.viewmodels.base.CollectionViewModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Shows a CollectionViewModel's items: one view holder per item, bound to the item's view model,
 * redrawn whenever the collection changes. Taps come out as item positions.
 */
public abstract class RecyclerViewAdapter<VM, V extends View> extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder<VM, V>> {

    /**
     * Null until bound and after unbinding; getItemCount then reports 0, so onBindViewHolder is
     * not reached without a collection.
     */
    protected CollectionViewModel<? extends VM> viewModel;
    private final PublishSubject<Integer> clicks = PublishSubject.create();

    public abstract static class ViewHolder<VM, V extends View> extends RecyclerView.ViewHolder {
        public VM model;
        /**
         * Starts unsubscribed, so the first bind can end it without a null check.
         */
        private Subscription subscription = Subscriptions.unsubscribed();

        public ViewHolder(V itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public V getItemView() {
            return (V) itemView;
        }

        /** Binds the item view to model; the subscription ends the binding. */
        public abstract Subscription bindViewModel();
    }

    public abstract ViewHolder<VM, V> doOnCreateViewHolder(ViewGroup parent, int viewType);

    public Subscription bindViewModel(CollectionViewModel<? extends VM> viewModel) {
        this.viewModel = viewModel;
        notifyDataSetChanged();
        // Changes are observed on the main thread, where notifyDataSetChanged has to run.
        Subscription changes = viewModel.collectionChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(change -> notifyDataSetChanged());
        // Ending the binding stops the change updates, drops the collection and redraws the list
        // as empty.
        return Subscriptions.create(() -> {
            changes.unsubscribe();
            this.viewModel = null;
            notifyDataSetChanged();
        });
    }

    /** The positions of tapped items. */
    public Observable<Integer> clickEvents() {
        return clicks.asObservable();
    }

    @NonNull
    @Override
    public ViewHolder<VM, V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder<VM, V> holder = doOnCreateViewHolder(parent, viewType);
        // getAdapterPosition gives NO_POSITION (-1) while the adapter has pending changes.
        holder.itemView.setOnClickListener(view -> clicks.onNext(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<VM, V> holder, int position) {
        // The previous binding ends before model is replaced, so it stops updating this view.
        holder.subscription.unsubscribe();
        holder.model = viewModel.getObject(position);
        holder.subscription = holder.bindViewModel();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder<VM, V> holder) {
        holder.subscription.unsubscribe();
    }

    @Override
    public int getItemCount() {
        return viewModel == null ? 0 : viewModel.getObjectCount();
    }
}
