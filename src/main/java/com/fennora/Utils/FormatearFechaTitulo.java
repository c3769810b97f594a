/*
 * Rewrites a date string into a long form with weekday, day, month name and year for the toolbar
 * title, using the default locale's names.
 */
package com.fennora.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatearFechaTitulo {


	public static String formatearFechaTitulo(String fecha){
		
		// Formatea la fecha para el título de la barra de acción
		SimpleDateFormat sdf;
		 // A hyphen selects yyyy-MM-dd; anything else is parsed as dd/MM/yyyy.
		 if (fecha.contains("-")) {
			 sdf = new SimpleDateFormat("yyyy-MM-dd");

		} else {
			sdf = new SimpleDateFormat("dd/MM/yyyy");
		}

		try {
		    Date d = sdf.parse(fecha);
		    sdf = new SimpleDateFormat(" EEEE, d 'de' MMMM 'de' yyyy");
		    fecha=sdf.format(d);

		} catch (ParseException e1) {
		    e1.printStackTrace();
		}
		return fecha;
		
	}

}
