/*
 * Declares an image component whose source is a bitmap or a drawable resource id; each public
 * constructor sets one source and passes null or 0 for the other. The update method redraws the
 * image only when the source changed, and the theme tint comes from the selector passed to the
 * base class.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/** An image (a bitmap or a drawable resource) that the theme tints through tintSelectorProvider. */
class TintingImageComponent private constructor(
    identifier: String?,
    layout: ComponentLayout,
    tintSelectorProvider: ((Context) -> SimpleSelector<out View>)?,
    private val bitmap: Bitmap?,
    private val drawableId: Int,
    private val scaleType: ImageView.ScaleType?
) : Component<TintingImageComponent, ImageView>(
    identifier,
    ViewConfiguration(ComponentViewClass.IMAGE_VIEW),
    layout,
    tintSelectorProvider?.let { Function { context -> it(context) } }
) {
    constructor(
        identifier: String? = null,
        layout: ComponentLayout,
        tintSelectorProvider: ((Context) -> SimpleSelector<out View>)? = null,
        image: Int,
        scaleType: ImageView.ScaleType? = null
    ) : this(identifier, layout, tintSelectorProvider, null, image, scaleType)

    // Passes drawableId 0, so a null bitmap here clears the image.
    constructor(
        identifier: String? = null,
        layout: ComponentLayout,
        tintSelectorProvider: ((Context) -> SimpleSelector<out View>)? = null,
        image: Bitmap?,
        scaleType: ImageView.ScaleType? = null
    ) : this(identifier, layout, tintSelectorProvider, image, 0, scaleType)

    override fun update(view: ImageView, previousSpec: TintingImageComponent?): Disposable? {
        // The bitmap is compared by identity, so an equal but new Bitmap instance is set again.
        if (previousSpec == null || bitmap !== previousSpec.bitmap || drawableId != previousSpec.drawableId) {
            // A bitmap wins; with no bitmap and id 0, setImageBitmap(null) empties the view.
            if (bitmap != null || drawableId == 0) view.setImageBitmap(bitmap) else view.setImageResource(drawableId)
        }
        // A null scaleType keeps whatever the view already has.
        scaleType?.let { view.scaleType = it }
        return null
    }

    override fun getChildren(): Array<Component<*, *>>? = null
}
