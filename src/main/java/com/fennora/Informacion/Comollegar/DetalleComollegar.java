/*
 * Shows one hotel, looked up in Realm by the id passed in the "idhotel" argument: its name,
 * address, phone and a photo found by drawable name. Buttons hand off to other apps through
 * intents: ACTION_VIEW for the web address, ACTION_DIAL for the phone, and ACTION_VIEW with a
 * Google Maps URL. The maps URL is a route from the device position when MyCurrentLocationListener
 * reports a usable latitude; otherwise it only centres on the hotel. Creating the view also
 * advances the shared page counter with an empty title, matching the empty action bar title set on
 * resume.
 */
package com.fennora.Informacion.Comollegar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennora.Beans.HotelBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;

import java.util.Locale;

public class DetalleComollegar extends Fragment {

    Bundle bundle;
    MyCurrentLocationListener tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        // The arguments are kept here and read in onCreateView, so callers must call setArguments
        // with an "idhotel" value before the fragment is shown.
        bundle=getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Singleton dto = Singleton.getInstance(null);
        final View view = inflater.inflate(R.layout.fragment_como_llegar_detalle_hotel, container, false);

        Realm realm = Realm.getDefaultInstance();
        // The stored id is cast to Integer, so callers must put an Integer under "idhotel";
        // findFirst takes the single row whose "id" field matches.
        final HotelBean hotel=realm.where(HotelBean.class).equalTo("id", (Integer) bundle.getSerializable("idhotel")).findFirst();

        final TextView txttitulo = view.findViewById(R.id.tvtitulohoteldetalle);
        final TextView txtdireccion = view.findViewById(R.id.tvdireccionhotel);
        final TextView txttelefono = view.findViewById(R.id.tvtelefonohotel);
        final Button btnLlamar = view.findViewById(R.id.btnhotelllamar);
        final Button btnWeb = view.findViewById(R.id.btnhotelWeb);
        final Button btnComoLlegar = view.findViewById(R.id.btnhotelcomollegar);

        final ImageView foto = view.findViewById(R.id.hotelimagen);

        txttitulo.setText(hotel.getNombre());
        txtdireccion.setText("Dirección: "+hotel.getDireccion());
        txttelefono.setText("Teléfono:  "+hotel.getTelefono());

        btnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored web address is parsed as is, with no scheme added.
                Intent irWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(hotel.getDireccion_web()));
                startActivity(irWeb);
            }
        });

        btnLlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialler with the number filled in and does not place the
                // call.
                intent.setData(Uri.parse("tel:"+hotel.getTelefono()));
                startActivity(intent);
            }
        });

        btnComoLlegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tracker is created on each tap and kept in the field, because
                // mostrarmapaconposicion reads the start position from it.
                tracker = new MyCurrentLocationListener(getActivity());

                // With a known position, show a route; otherwise just the destination
                if(tracker.getLatitude()!=0&&tracker.canGetLocation()){
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mostrarmapaconposicion(Double.parseDouble(hotel.getLatitud()), Double.parseDouble(hotel.getLongitud()))));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mostrarmapasinposicion(Double.parseDouble(hotel.getLatitud()), Double.parseDouble(hotel.getLongitud()))));
                    startActivity(intent);
                }

            }
        });

        // The stored photo name is turned into a drawable name, e.g. "Hotel_Sol.jpg" becomes
        // "hotel_sol" and is resolved in the app package; getIdentifier returns 0 when no drawable
        // has that name.
        int res = dto.getContext().getResources().getIdentifier(hotel.getFoto().replace(".jpg","").toLowerCase(),"drawable", dto.getContext().getPackageName());
        foto.setImageResource(res);

        dto.setContadorpaginas((dto.getContadorpaginas() + 1));
        // An empty title is stored at the new position, matching the empty action bar title set in
        // onResume.
        dto.setTitulo("", dto.getContadorpaginas());

        realm.close();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final ConfiguradorActionBar configadorActionBar = new ConfiguradorActionBar();
        configadorActionBar.activaractionbarsubmenuscustom("");
    }

    /**
     * Locale.ENGLISH keeps a dot as decimal separator, e.g. 37.3891 formats as "37.389100" rather
     * than "37,389100" under a Spanish locale; saddr is the device position and daddr is the
     * hotel.
     */
    private String mostrarmapaconposicion(double latitud, double longitud) {

        return String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", tracker.getLatitude(), tracker.getLongitude(), latitud, longitud);

    }

    private String mostrarmapasinposicion(double latitud, double longitud) {
        // Only the hotel coordinates go into this URL, centred at zoom level 17.
        return String.format(Locale.ENGLISH, "https://www.google.es/maps/@%f,%f,17z", latitud, longitud);
    }
}
