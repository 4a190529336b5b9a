/*
 * Shows an AlertDialog built from the serializable settings stored by newInstance and reports the
 * answer to a ConfirmationDialogViewModel: true for the positive button, false for the negative
 * button or a cancel.
 */
package com.solletix.core.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.solletix.core.viewmodels.ConfirmationDialogViewModel

class ConfirmationDialogFragment : DialogFragment() {
    /**
     * Built from the arguments on first use, so it exists as soon as the fragment is created.
     */
    val viewModel: ConfirmationDialogViewModel by lazy {
        ConfirmationDialogViewModel(requireArguments().getSerializable(SETTINGS_KEY) as ConfirmationDialogViewModel.Settings)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val settings = viewModel.settings
        // Sets whether the dialog can be cancelled; a cancel reaches onCancel, which reports
        // false.
        isCancelable = settings.cancelable
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(settings.title)
            .setMessage(settings.message)
            .setPositiveButton(settings.positiveButton) { _, _ -> viewModel.report(true) }
        // A value of -1 means there is no negative button, so the dialog then offers only the
        // positive one.
        if (settings.negativeButton != -1) {
            builder.setNegativeButton(settings.negativeButton) { _, _ -> viewModel.report(false) }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.report(false)
    }

    companion object {
        private const val SETTINGS_KEY = "settings"

        @JvmStatic
        fun newInstance(settings: ConfirmationDialogViewModel.Settings) = ConfirmationDialogFragment().apply {
            // The settings travel in the Bundle as a Serializable, so they are restored when the
            // dialog is recreated.
            arguments = Bundle().apply { putSerializable(SETTINGS_KEY, settings) }
        }
    }
}
