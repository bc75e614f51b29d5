/*
 * Shows a list of other apps in a RecyclerView, one row per entry of the list given at
 * construction. onCreateViewHolder inflates a row, and the row's holder binds its views.
 * onBindViewHolder starts a Glide load of the entry's icon, then fills the texts and the click
 * handler through bindAppView. A click rebuilds the entry from JSON stored in the view tag,
 * records an analytics event with the app name and opens a store link built from the entry's link.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valsavel.android.animobile.R;
import com.valsavel.android.dto.MaisAppDTO;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.transition.Transition;

import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.FontHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class CustomMaisAppsAdapter extends RecyclerView.Adapter<CustomMaisAppsAdapter.MaisAppsViewHolder> {

	/**
	 * Held weakly so the adapter does not keep the context alive; each use goes through get().
	 */
	private WeakReference<Context> contextRef;

	private final Gson gson = new Gson();

	/**
	 * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
	 * row.
	 */
	private View itemView;

	/**
	 * Shows a gray image while an icon loads and another image when loading fails.
	 */
	private RequestOptions requestOptions;

	private final List<MaisAppDTO> apps;

	public CustomMaisAppsAdapter(Context context, List<MaisAppDTO> apps) {
		this.apps = apps;
		contextRef = new WeakReference<>(context);

		requestOptions = new RequestOptions()
				.placeholder(R.drawable.baseline_image_gray)
				.error(R.drawable.sad_cloud);
	}

	private void bindAppView(MaisAppDTO app, CustomMaisAppsAdapter.MaisAppsViewHolder viewHolder) {
		// The tag carries the app as JSON so the click handler can rebuild it
		viewHolder.areaClickMaisApp.setTag(gson.toJson(app));
		viewHolder.areaClickMaisApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that the analytics helper reports as blocked does nothing.
				if (!AnalyticsHelper.getInstance().isClickBlocked(contextRef.get())) {
					Type maisAppDTOType = new TypeToken<MaisAppDTO>() {

					}.getType();
					// The entry comes from the clicked view's tag, which holds the JSON written
					// above for the row's current entry.
					MaisAppDTO app = gson.fromJson(v.getTag().toString(), maisAppDTOType);

					AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_tela_mais_aplicativos, 0, app.getNome());

					try {

						// If the link has an "id" parameter, only its value is kept, whatever parameters come
						// before or after it: "details?hl=pt&id=com.example.app" gives "com.example.app". A
						// link ending in "id=" splits into one part, so the whole link is used.
						String linkLoja = (app.getLinkLoja().split("[?&]id=").length > 1) ? app.getLinkLoja().split("[?&]id=")[1].split("&")[0] : app.getLinkLoja();

						UiHelper.getInstance().openUrl(Uri.parse(contextRef.get().getString(R.string.link_aplicativo_sem_pacote) + linkLoja));

					} catch (android.content.ActivityNotFoundException anfe) {
						// If opening fails because no activity handles it, the whole link is
						// appended to the same prefix and opened again.
						String linkLoja = app.getLinkLoja();

						UiHelper.getInstance().openUrl(Uri.parse(contextRef.get().getString(R.string.link_aplicativo_sem_pacote) + linkLoja));
					}
				}
			}
		});
		FontHelper.getInstance().applyText(app.getNome(), viewHolder.nomeAplicativo, viewHolder.iconeAplicativo);
		// The text is set even when it is null or empty, but the view is made visible only when
		// there is text; the second description works the same way.
		viewHolder.descricao1.setText(app.getDescricao1());
		if (app.getDescricao1() != null && app.getDescricao1().length() > 0) {
			viewHolder.descricao1.setVisibility(View.VISIBLE);
			FontHelper.getInstance().applyText(app.getDescricao1(), viewHolder.descricao1);
		}

		viewHolder.descricao2.setText(app.getDescricao2());
		if (app.getDescricao2() != null && app.getDescricao2().length() > 0) {
			viewHolder.descricao2.setVisibility(View.VISIBLE);
			FontHelper.getInstance().applyText(app.getDescricao2(), viewHolder.descricao2);
		}
		// The loading spinner is hidden once the row is filled.
		if (viewHolder.spinner != null)
			viewHolder.spinner.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public void onBindViewHolder(CustomMaisAppsAdapter.MaisAppsViewHolder holder, int position) {
		MaisAppDTO app = apps.get(position);
		holder.iconeAplicativo.setTag(gson.toJson(app));
		// The icon load uses the placeholder and error images, crossfades the result in and
		// center-crops it; the spinner is hidden as soon as the load starts.
		Glide.with(contextRef.get())
			.applyDefaultRequestOptions(requestOptions)
			.load(apps.get(position).getIcone())
			.transition(DrawableTransitionOptions.withCrossFade())
			.centerCrop()
			.into(new DrawableImageViewTarget(holder.iconeAplicativo) {
				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					if (holder.spinner != null)
						holder.spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
				}

				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					super.onResourceReady(resource, transition);
				}
			});
		// The texts and click handler are bound right after the load starts, without waiting for
		// the icon.
		bindAppView(app, holder);
	}

	@Override
	public CustomMaisAppsAdapter.MaisAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mais_apps, parent, false);
		return new CustomMaisAppsAdapter.MaisAppsViewHolder(itemView);
	}

	/**
	 * Holds one row's views. ButterKnife.bind fills its fields in the constructor, and the
	 * binding's unbind empties them.
	 */
	static class MaisAppsViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.txtNomeApp)
		TextView nomeAplicativo;

		@BindView(R.id.imgIconeApp)
		ImageView iconeAplicativo;
		
		@BindView(R.id.txtDescricao1)
		TextView descricao1;
		
		@BindView(R.id.txtDescricao2)
		TextView descricao2;

		@BindView(R.id.loading)
		ProgressBar spinner;
		
		@BindView(R.id.areaClickMaisApp)
		ConstraintLayout areaClickMaisApp;


		private MaisAppsViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
}
