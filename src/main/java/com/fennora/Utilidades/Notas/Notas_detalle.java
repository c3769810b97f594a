/*
 * Shows one note's reference, last-saved date and text in an editor, and writes the note back to
 * Realm or removes it. The note lives in the nota field as an unmanaged copy made by newInstance.
 * buscarNota finds the stored row with the same id_nota and id_ref in whatever Realm it is given,
 * and guardarNota and borrarNota each open and close their own default Realm around that lookup.
 * After either change, volver hides the keyboard, signals NotasListaFragment when desdelista is
 * set, and leaves through the activity's back handling.
 */
package com.fennora.Utilidades.Notas;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.fennora.Beans.NotaBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits one note: "Guardar" stores it (new or updated) with the current date and time, "Borrar"
 * deletes it. Both then go back as the Back key does. A note is found in Realm by id_nota and
 * id_ref.
 */
public class Notas_detalle extends Fragment {

    Singleton dto;
    NotaBean nota;
    // true when opened from NotasListaFragment, which then reloads its list
    boolean desdelista;
    EditText et_nota;

    /**
     * Kept in fields, not arguments, because callers may replace the arguments afterwards. The note
     * is copied, so the editor does not depend on the caller's Realm.
     */
    public static Notas_detalle newInstance(NotaBean notaBean, boolean desdelista) {
        Notas_detalle fragment = new Notas_detalle();
        // Only these seven properties carry over; any other property of the copy keeps what new
        // NotaBean() gives it.
        NotaBean copia = new NotaBean();
        copia.setId_nota(notaBean.getId_nota());
        copia.setId_ref(notaBean.getId_ref());
        copia.setNombre_ref(notaBean.getNombre_ref());
        copia.setTipo_ref(notaBean.getTipo_ref());
        copia.setNota(notaBean.getNota());
        copia.setFecha(notaBean.getFecha());
        copia.setHora(notaBean.getHora());
        fragment.nota = copia;
        fragment.desdelista = desdelista;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notas_detalle, container, false);
        dto = Singleton.getInstance(null);

        TextView tv_referencia = view.findViewById(R.id.tv_nota_referencia);
        TextView tv_fecha = view.findViewById(R.id.tv_nota_fecha);
        et_nota = view.findViewById(R.id.et_nota);
        Button btn_guardar = view.findViewById(R.id.btn_nota_guardar);
        Button btn_borrar = view.findViewById(R.id.btn_nota_borrar);

        // Activity titles may hold HTML, as in the activity screens.
        if (nota.getNombre_ref() != null) {
            tv_referencia.setText(HtmlCompat.fromHtml(nota.getNombre_ref(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        // A null date means the note was never saved here; otherwise the line uses the dd/MM/yyyy
        // date and HH:mm time that guardarNota writes.
        if (nota.getFecha() != null) {
            tv_fecha.setText("Guardada el " + nota.getFecha() + " a las " + nota.getHora());
        } else {
            tv_fecha.setVisibility(View.GONE);
        }
        et_nota.setText(nota.getNota());

        // Only a stored note can be deleted.
        Realm realm = Realm.getDefaultInstance();
        // The lookup result is used before the Realm is closed, because a managed row cannot be
        // read after its Realm closes.
        if (buscarNota(realm) == null) {
            btn_borrar.setVisibility(View.GONE);
        }
        realm.close();

        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before volver, so the list's reload triggered in volver already
                // sees the new text.
                guardarNota();
                volver();
            }
        });

        btn_borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the dialog: Ok deletes and leaves, while Cancelar only
                // dismisses the dialog and keeps the editor open.
                AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
                builder.setMessage("¿Desea borrar esta nota?").setTitle("Notas");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        borrarNota();
                        volver();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Pushes one page, as the list does, storing "Nota" at the new counter position.
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        dto.setTitulo("Nota", dto.getContadorpaginas());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfiguradorActionBar configuradorActionBar = new ConfiguradorActionBar();
        configuradorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items of the screen underneath, e.g. the activity's "add note".
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Both keys must match, so two notes with the same id_nota but different id_ref are separate
     * rows; findFirst returns null when nothing matches.
     */
    private NotaBean buscarNota(Realm realm) {
        return realm.where(NotaBean.class)
                .equalTo("id_nota", nota.getId_nota())
                .equalTo("id_ref", nota.getId_ref())
                .findFirst();
    }

    private void guardarNota() {
        // One Date feeds both formats, so the date and time agree even when the call crosses
        // midnight or a minute boundary.
        Date ahora = new Date();
        nota.setNota(et_nota.getText().toString());
        nota.setFecha(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(ahora));
        nota.setHora(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(ahora));

        Realm realm = Realm.getDefaultInstance();
        // The lookup runs inside the transaction, so the check and the insert or update form a
        // single write.
        realm.beginTransaction();
        NotaBean guardada = buscarNota(realm);
        // For a stored row only the text, date and time change; its ids and reference fields stay
        // as stored.
        if (guardada != null) {
            guardada.setNota(nota.getNota());
            guardada.setFecha(nota.getFecha());
            guardada.setHora(nota.getHora());
        } else {
            // copyToRealm stores a managed copy; the nota field itself stays unmanaged and usable
            // after this Realm closes.
            realm.copyToRealm(nota);
        }
        realm.commitTransaction();
        realm.close();
    }

    private void borrarNota() {
        Realm realm = Realm.getDefaultInstance();
        // A write transaction is opened only when a row matched; with no match nothing is written
        // and the Realm is just closed.
        NotaBean guardada = buscarNota(realm);
        if (guardada != null) {
            realm.beginTransaction();
            guardada.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    // Leaves as the Back key does (page counter, title, back stack); the list underneath reloads.
    private void volver() {
        InputMethodManager imm = (InputMethodManager) dto.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the editor's window token, so the keyboard does not stay open over the screen
        // underneath.
        imm.hideSoftInputFromWindow(et_nota.getWindowToken(), 0);
        if (desdelista) {
            // Set before going back, so the list underneath reloads its notes as soon as it is
            // shown again; when desdelista is false no result is sent.
            getParentFragmentManager().setFragmentResult(NotasListaFragment.NOTAS_CAMBIADAS, new Bundle());
        }
        requireActivity().onBackPressed();
    }
}
