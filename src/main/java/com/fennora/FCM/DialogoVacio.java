/*
 * Builds a one-button alert dialog from the fragment's arguments.
 */
package com.fennora.FCM;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a received notification: the arguments "titulo" and "mensaje" with an "Aceptar" button.
 */
public class DialogoVacio extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the caller to have set an arguments Bundle; a missing key gives a null title or
        // message.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // A null listener on the positive button means pressing it just dismisses the dialog.
        builder.setTitle(args.getString("titulo"))
                .setMessage(args.getString("mensaje"))
                .setPositiveButton("Aceptar", null);
        return builder.create();
    }
}
