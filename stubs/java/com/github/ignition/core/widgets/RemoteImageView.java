/*
 * Stand-in for ignition's RemoteImageView (com.github.ignition.core.widgets), which no registry
 * serves: an ImageView that, on loadImage, downloads the image at setImageUrl's address off the
 * main thread and shows it.
 */
package com.github.ignition.core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class RemoteImageView extends ImageView {
	private String imageUrl;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void loadImage() {
		final String url = imageUrl;
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imageUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.w("RemoteImageView", "No se pudo descargar " + url, e);
				}
			}
		}.start();
	}
}
