/*
 * Turns a view's field edits into form states, runs submissions, and exposes state, form,
 * component and status-message streams for a form screen. Field changes from the view pass through
 * each form's state() into a subject; that subject is merged with the latest submit error to
 * become formState. formState feeds implementation.forms, and the first form emitted supplies
 * formState's starting value, so forms must emit a form before it receives any state. Submit
 * clicks take the latest raw state and run submitAction, and its progress flows back as the error
 * that is merged into formState.
 */
package com.solletix.core.viewmodels.base

import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.forms.Error
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.StatusMessage
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

@Suppress("TooManyFunctions")
open class FormViewModel<FM : Form<M>, M, C : FormComponent, R>(
    override val dependencies: Dependencies,
    override val model: Model,
    final override val bindings: Bindings,
    val implementation: Implementation<FM, M, C, R>,
    disposable: (Disposable) -> Unit
) : BaseViewModel<FormViewModel.Dependencies, FormViewModel.Model, FormViewModel.Bindings>(
    dependencies, model, bindings
) {
    interface Dependencies {
        object Empty : Dependencies
    }

    interface Model {
        object Empty : Model
    }

    data class Bindings(
        val view: FormComponentHostView<*>
    )

    data class SettableField(val key: String, val value: Any?)

    /**
     * Pairs the state that was submitted with the error that the submission produced.
     */
    class ServerError<M>(val state: Form<M>.State, val error: Error)

    /**
     * Hooks that the subclass supplies: how forms are built from states, how components are built,
     * and how a valid state is submitted.
     */
    class Implementation<FM : Form<M>, M, C : FormComponent, R>(
        val forms: (stateEvents: Observable<Form<M>.State>) -> Observable<FM>,
        val components: (forms: Observable<FM>, stateEvents: Observable<Form<M>.State>, hasExternalServerError: Observable<Boolean>) -> Observable<C>,
        val submitAction: (input: Form<M>.State) -> Observable<TaskProgress<R, ServerError<M>>>,
        val showErrorsOfUneditedFields: Boolean
    )

    override fun unbind(): Model {
        return this.model
    }

    /**
     * Written by formState's doOnNext, so it holds the last state that any subscriber saw.
     */
    private var latestFormState: Form<M>.State? = null

    val formState: Observable<Form<M>.State>

    val form: Observable<FM>

    protected val component: Observable<C>

    fun component(): Observable<C> {
        return component
    }

    val submitActionProgress: Observable<TaskProgress<R, ServerError<M>>>

    /**
     * Stays true from a start event until the next progress event arrives, and is false before any
     * submission.
     */
    fun isSubmitting(): Observable<Boolean> {
        return submitActionProgress
            .map { progress -> progress.isStart }.startWithItem(false)
            .distinctUntilChanged()
    }

    private fun merge(state: Form<M>.State, serverError: ServerError<M>?): Form<M>.State {
        return state.mergeWithError(serverError, implementation.showErrorsOfUneditedFields)
    }

    /**
     * Each submission event and each background click emits an empty value, which clears focus.
     */
    fun clearFocusOnSubmissionAndBackgroundClicks(): Observable<Optional<String>> {
        return Observable.merge(
            submitActionProgress.map { Optional.empty<String>() },
            bindings.view.backgroundClicks().map { Optional.empty<String>() }
        )
    }

    fun submitTrigger(): Observable<Any> {
        return bindings.view.submitButtonClicks()
    }

    init {
        val stateSubject: PublishSubject<Form<M>.State> = PublishSubject.create()
        val submitProgressSubject: PublishSubject<TaskProgress<R, ServerError<M>>> =
            PublishSubject.create()

        // Disposed by whoever owns the callback passed as disposable, not by this class.
        val disposables = CompositeDisposable()

        val formStateWithPreviousSummary = stateSubject.startWith(
            latestFormState?.let { Observable.just(it) } ?: Observable.empty()
        )

        val initialFormSubject = BehaviorSubject.create<FM>()
        // The error stream starts empty so states pass through before any submit. Each later
        // progress event replaces it, so a start event clears an earlier failure's error from the
        // merged states.
        val formStateWithExternalErrors =
            Observable.combineLatest(
                formStateWithPreviousSummary,
                submitProgressSubject.map { progress -> progress.error?.let { Optional.of(it) } ?: Optional.empty() }
                    .startWithItem(Optional.empty()),
                BiFunction { state, serverError ->
                    merge(
                        state,
                        serverError.valueOrNull
                    )
                }
            )

        // Nothing is emitted until the first form arrives through initialFormSubject. replay(1)
        // with refCount gives late subscribers the current state and drops the upstream when none
        // remain.
        formState = formStateWithExternalErrors.startWith(
            latestFormState?.let { Observable.just(it) } ?: initialFormSubject.firstElement()
                .map<Form<M>.State> { it.initialState() }.toObservable()
        ).doOnNext { latestFormState = it }.replay(1).refCount()

        // Only the first form is stored, which seeds formState's starting value.
        form = implementation.forms(formState).doOnNext {
            if (!initialFormSubject.hasValue()) {
                initialFormSubject.onNext(it)
            }
        }.replay(1).refCount()

        // The third argument is whether the latest submit progress is a start event, starting at
        // false.
        component = implementation.components(
            form, formState.distinctUntilChanged(), submitProgressSubject
                .map { it.isStart }
                .startWithItem(false)
                .distinctUntilChanged()
        )
            .replay(1)
            .refCount()

        // Clicks before any state has been emitted are dropped. The raw state is used, not the one
        // merged with a server error.
        submitActionProgress = submitTrigger()
            .withLatestFrom(
                stateSubject,
                BiFunction<Any, Form<M>.State, Form<M>.State> { _, state -> state }
            )
            .switchMap { state ->
                if (state.hasValidModel) {
                    // A new click cancels a running submission through switchMap. Stream errors
                    // become an UNKNOWN failure, so the progress stream itself does not terminate.
                    implementation.submitAction(state)
                        .onErrorReturn { TaskProgress.failure(ServerError(state, Error.UNKNOWN)) }
                        .startWithItem(TaskProgress.start())
                } else {
                    // An invalid model never reaches submitAction. It fails at once with the
                    // state's own validation error.
                    Observable.just(TaskProgress.failure(ServerError(state, state.error!!)))
                }
            }
            .share()

        // Each new form continues from the last state emitted by the previous one
        Observable.defer {
            // Scoped to each subscription by defer, so a replacement form resumes from the last
            // state and not from its own initial state.
            var currentState: Form<M>.State? = null
            form.switchMap {
                ((currentState ?: it.initialState()))
                    .let { initialState ->
                        it.state(
                            initialState,
                            bindings.view.fieldValueChanges(true),
                            bindings.view.fieldFocusChanges()
                        ).doOnNext { state -> currentState = state }
                    }
            }
        }.subscribe(stateSubject::onNext).addTo(disposables)

        // This internal subscription makes submissions run even if nothing outside subscribes to
        // submitActionProgress.
        submitActionProgress.subscribe(submitProgressSubject::onNext).addTo(disposables)
        disposable.invoke(disposables)
    }

    @JvmOverloads
    fun submitTopMessages(
        resources: Resources,
        filter: (TaskProgress<R, ServerError<M>>) -> Boolean = { true }
    ): Observable<Optional<StatusMessage>> {
        // Progress without an error, such as a start event, maps to empty, which clears the
        // message.
        return submitActionProgress
            .filter { progress ->
                filter.invoke(progress)
            }.map { progress ->
                progress.error.let { serverError ->
                    if (serverError == null) {
                        Optional.empty()
                    } else if (serverError.error.message != null) {
                        // An explicit message takes priority over validation errors and UNKNOWN.
                        Optional.of(
                            StatusMessage.error(
                                serverError.error.message
                            )
                        )
                    } else if (serverError.error.hasValidationErrors()) {
                        // Field validation errors get a generic localized prompt, and subclasses
                        // can change it through localValidationFailedErrorResource.
                        Optional.of(
                            StatusMessage.error(
                                resources.getString(
                                    localValidationFailedErrorResource()
                                )
                            )
                        )
                    } else if (serverError.error == Error.UNKNOWN) {
                        Optional.of(
                            StatusMessage.error(
                                resources.getString(
                                    com.solletix.core.R.string.accounts_error_unknown_title
                                )
                            )
                        )
                    } else {
                        // Other errors without a message or validation errors show nothing here.
                        Optional.empty()
                    }
                }
            }
    }

    open fun localValidationFailedErrorResource(): Int {
        return com.solletix.core.R.string.NativeCheckout_Overview_PleaseReviewHighlightedInformation
    }
}
