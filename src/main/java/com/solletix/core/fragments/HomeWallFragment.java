/*
 * Shows the home wall as a RecyclerView of tiles. Once the storefront is loaded, a new
 * HomeWallViewModel is taken from its provider and published through a BehaviorSubject for
 * getFragmentViewModel, and its list of tiles sets up both the layout manager and a TileAdapter.
 * TileAdapter picks a tile view from each tile view model's view type. TileHolder binds a view
 * model to its tile view and keeps the binding's disposable, so a recycled or rebound holder drops
 * the old binding. The same fragment also serves as a catalog page, where a reset goes to the tile
 * list and no bottom accessory is reported.
 */
package com.solletix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.ui.HomeWallLayoutManager;
import com.solletix.core.ui.HomeWallTileView;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.HasCatalogBrowsePageFragmentViewModel;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;
import com.solletix.core.viewmodels.home.HomeWallViewModel;
import com.solletix.core.views.HomeWallPlainTileView;
import com.solletix.core.views.HomeWallProductListTileView;
import com.solletix.core.views.HomeWallVideoTileView;
import com.solletix.core.views.util.BottomNavigationUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The home wall: the store's tiles in a grid; a home tab, or a page of the catalog.
 */
public class HomeWallFragment extends Fragment implements NavigationControllerFragmentInterface, CatalogBrowsePageFragment,
    HasCatalogBrowsePageFragmentViewModel {
  @Inject
  StorefrontApiController storefrontApiController;
  /**
   * A Provider, so that a fresh view model is made for each storefront emission.
   */
  @Inject
  Provider<HomeWallViewModel> viewModelProvider;
  @Inject
  ImageService imageService;
  @Inject
  Cache videoCache;
  @Inject
  StoreConfiguration storeConfiguration;

  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * An rx 1 BehaviorSubject, so a host that subscribes late still gets the current view model; it
   * stays empty until the storefront has loaded.
   */
  private final BehaviorSubject<HomeWallViewModel> viewModel = BehaviorSubject.create();
  /**
   * Set in onViewCreated and read by handleReset, so handleReset needs a view to exist.
   */
  private RecyclerView tiles;

  public static HomeWallFragment newInstance() {
    return new HomeWallFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection fills the fields above before any view is made.
    SolletixApplication.getComponent().inject(this);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home_wall, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    tiles = view.findViewById(R.id.home_wall_tiles);
    // The tile view models need a current storefront, so the view model is made once it is loaded.
    disposables.add(RxJavaInterop.toV3Observable(storefrontApiController.selectedStorefront())
        .observeOn(AndroidSchedulers.mainThread())
        .map(storefront -> viewModelProvider.get())
        .doOnNext(viewModel::onNext)
        .switchMap(viewModel -> viewModel.getTiles().map(list -> Tuple.create(viewModel, list)))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(wall -> {
          // Each storefront gives a new view model, and switchMap drops the previous one's tiles.
          // Each list of tiles replaces both the layout manager and the adapter, and the layout
          // manager asks the view model for the entry of the tile at a position in the list it was
          // made with.
          tiles.setLayoutManager(new HomeWallLayoutManager(position -> wall.first.getTileEntry(wall.second.get(position))));
          // The adapter keeps the list it is given, and a new list brings a new adapter instead of
          // an update in place.
          tiles.setAdapter(new TileAdapter(wall.second));
        }, Throwable::printStackTrace));
  }

  @Override
  public void onDestroyView() {
    // The subscriptions end first; removing the adapter then lets the RecyclerView recycle its
    // holders, and onViewRecycled disposes each tile's binding.
    disposables.clear();
    tiles.setAdapter(null);
    super.onDestroyView();
  }

  @Override
  public Observable<HomeWallViewModel> getFragmentViewModel() {
    return viewModel.asObservable();
  }

  @Override
  public void applyBottomNavigationTranslationY(float translationY) {
  }

  @Override
  public Observable<Boolean> handleReset() {
    // Whether the tap reset the page is decided by BottomNavigationUtils from the tile list.
    return BottomNavigationUtils.INSTANCE.handleReset(tiles);
  }

  @Override
  public Observable<Optional<Integer>> bottomAccessoryViewHeight() {
    return Observable.just(Optional.empty());
  }

  @Override
  public Fragment asFragment() {
    return this;
  }

  private class TileAdapter extends RecyclerView.Adapter<TileHolder> {
    /**
     * The view types that onCreateViewHolder recognises; any other value gets a
     * HomeWallPlainTileView.
     */
    private static final int IMAGE_TILE = 0, VIDEO_TILE = 1, PRODUCT_LIST_TILE = 2;
    private final List<HomeWallTileViewModel> tiles;

    TileAdapter(List<HomeWallTileViewModel> tiles) {
      this.tiles = tiles;
    }

    @Override
    public int getItemCount() {
      return tiles.size();
    }

    @Override
    public int getItemViewType(int position) {
      return tiles.get(position).getViewType();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Image tiles are inflated from a layout; the other tiles are built in code with what they
      // need, either the video cache or the image service and store configuration.
      View tile = viewType == IMAGE_TILE
          ? LayoutInflater.from(parent.getContext()).inflate(R.layout.home_wall_image_tile, parent, false)
          : viewType == VIDEO_TILE ? new HomeWallVideoTileView(parent.getContext(), videoCache)
          : viewType == PRODUCT_LIST_TILE ? new HomeWallProductListTileView(parent.getContext(), imageService, storeConfiguration)
          : new HomeWallPlainTileView(parent.getContext());
      // Every tile asks for the full width and its own height.
      tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new TileHolder(tile);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
      holder.bind(tiles.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull TileHolder holder) {
      // Ends the tile's binding when its view is recycled, so the binding stops updating a view
      // that will show another tile.
      holder.binding.dispose();
    }
  }

  private static class TileHolder extends RecyclerView.ViewHolder {
    /**
     * Starts out empty so that the first bind has something to dispose.
     */
    Disposable binding = Disposable.empty();

    TileHolder(View view) {
      super(view);
    }

    @SuppressWarnings("unchecked")
    void bind(HomeWallTileViewModel viewModel) {
      // The previous binding is disposed before a new one is made, so a holder never drives two
      // bindings at once.
      binding.dispose();
      itemView.setContentDescription(viewModel.getContentDescription());
      // The cast requires every tile view made in onCreateViewHolder, including the root of the
      // inflated image tile layout, to be a HomeWallTileView.
      binding = ((HomeWallTileView<HomeWallTileViewModel>) itemView).bindViewModel(viewModel);
    }
  }
}
