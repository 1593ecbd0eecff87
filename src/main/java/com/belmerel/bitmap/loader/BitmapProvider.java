package com.belmerel.bitmap.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Carga un bitmap
 *
 */
public interface BitmapProvider
{
	/**
	 * Carga un mapa de bits
	 * @param context el contexto propietario del mapa
	 * @return el bitmap cargado
	 */
	Bitmap load( Context context );
}
