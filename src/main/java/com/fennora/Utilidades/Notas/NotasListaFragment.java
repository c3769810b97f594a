/*
 * Lists every stored NotaBean in a RecyclerView sorted by id_nota descending, and shows an
 * empty-state text when there are none. A Realm opened in onCreateView and closed in onDestroyView
 * backs the list, and cargarNotas queries it and installs a fresh NotasAdapter. Tapping a row adds
 * Notas_detalle for that note above this screen, on the back stack. When the detail saves or
 * deletes, it sets the NOTAS_CAMBIADAS result, and the listener here reloads the list. The
 * Singleton's page counter and title are advanced on each view creation and read back in onResume
 * for the action bar.
 */
package com.fennora.Utilidades.Notas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.NotaBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

/**
 * Lists the saved notes, newest (highest id_nota) first; a tap opens the note in Notas_detalle.
 */
public class NotasListaFragment extends Fragment {

    // Result that Notas_detalle sets after saving or deleting a note opened from this list.
    static final String NOTAS_CAMBIADAS = "notas_cambiadas";

    Singleton dto;
    // Open while the view exists, since the rows read the stored notes.
    Realm realm;
    RecyclerView rv_notas;
    TextView tv_vacia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the activity rebuild its menu, so onCreateOptionsMenu below replaces the items of
        // the previous screen.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notas_lista, container, false);
        dto = Singleton.getInstance(null);
        // Must be open before cargarNotas runs; the rows it loads stay tied to this instance until
        // onDestroyView closes it.
        realm = Realm.getDefaultInstance();

        rv_notas = view.findViewById(R.id.rv_notas);
        tv_vacia = view.findViewById(R.id.tv_notas_vacia);
        rv_notas.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        rv_notas.addItemDecoration(new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST));
        // Runs after rv_notas and tv_vacia are found, since cargarNotas uses both.
        cargarNotas();

        // Bound to the view's lifecycle, so the listener goes away with the view and cannot reload
        // against the closed Realm. Notas_detalle sets the result on its own parent
        // FragmentManager, so the result reaches this listener only when both fragments share that
        // manager.
        getParentFragmentManager().setFragmentResultListener(NOTAS_CAMBIADAS, getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                cargarNotas();
            }
        });

        // Each view creation pushes one page: for example a counter of 2 becomes 3, and "Notas" is
        // stored as the title at position 3.
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        dto.setTitulo("Notas", dto.getContadorpaginas());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfiguradorActionBar configuradorActionBar = new ConfiguradorActionBar();
        // Looks the title up by the counter's current value rather than using a fixed string.
        configuradorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    void cargarNotas() {
        // Sorting on id_nota descending shows stored ids 1, 3, 2 as 3, 2, 1; the results are read
        // through the Realm opened in onCreateView.
        List<NotaBean> notas = realm.where(NotaBean.class).findAll().sort("id_nota", Sort.DESCENDING);
        // A new adapter on every load, so each reload shows a fresh query instead of updating the
        // old list.
        rv_notas.setAdapter(new NotasAdapter(notas));
        // An empty result shows the placeholder text and hides nothing else; any note hides the
        // placeholder.
        tv_vacia.setVisibility(notas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class NotasAdapter extends RecyclerView.Adapter<NotasAdapter.NotaViewHolder> {

        private final List<NotaBean> notas;

        NotasAdapter(List<NotaBean> notas) {
            this.notas = notas;
        }

        @Override
        public NotaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notas_item, parent, false);
            return new NotaViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(NotaViewHolder holder, int position) {
            NotaBean nota = notas.get(position);
            holder.nota = nota;
            // nombre_ref may hold HTML and may be null; the else branch clears the text so a
            // recycled row does not keep the previous note's reference.
            if (nota.getNombre_ref() != null) {
                holder.referencia.setText(HtmlCompat.fromHtml(nota.getNombre_ref(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                holder.referencia.setText("");
            }
            holder.texto.setText(nota.getNota());
            // Date and time are joined with a space; a note with no date shows a blank line.
            holder.fecha.setText(nota.getFecha() != null ? nota.getFecha() + " " + nota.getHora() : "");
        }

        @Override
        public int getItemCount() {
            return notas.size();
        }

        class NotaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView referencia;
            TextView texto;
            TextView fecha;
            /**
             * Set in onBindViewHolder, so a click always opens the note currently bound to this
             * row.
             */
            NotaBean nota;

            NotaViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                referencia = itemView.findViewById(R.id.tv_notaitem_referencia);
                texto = itemView.findViewById(R.id.tv_notaitem_texto);
                fecha = itemView.findViewById(R.id.tv_notaitem_fecha);
            }

            @Override
            public void onClick(View view) {
                // The detail is added, not replaced, so this fragment keeps its view, its Realm
                // and its result listener while the detail is on top.
                FragmentTransaction transaction = dto.getFragmentmanager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                        R.anim.slide_right_in, R.anim.slide_right_out);
                // The true flag makes the detail send NOTAS_CAMBIADAS when it leaves, which
                // reloads this list.
                transaction.add(R.id.root_layout, Notas_detalle.newInstance(nota, true));
                // Putting the transaction on the back stack lets Back remove the detail and show
                // this list again.
                transaction.addToBackStack("Nota");
                transaction.commit();
            }
        }
    }
}
