/*
 * Shows a list of social networks in a RecyclerView and slides each newly reached row in from the
 * right. onBindViewHolder cancels any pending icon load on the row and starts a Glide load. The
 * load callbacks fill the row's name, click handler and description, so the row is filled when the
 * load starts and again when it succeeds or fails. The description follows the language read from
 * resources in the constructor. Unless clicks are blocked, a click records an analytics event and
 * opens the network's link when that link is non-empty.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valsavel.android.animobile.R;
import com.valsavel.android.dto.RedeSocialDTO;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.transition.Transition;

import com.valsavel.android.enums.Language;

import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.FontHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class CustomRedesSociaisAdapter extends RecyclerView.Adapter<CustomRedesSociaisAdapter.RedesSociaisViewHolder> {

	/**
	 * Held weakly so the adapter does not keep the context alive; the constructor needs the
	 * context to be reachable to read the language.
	 */
	private WeakReference<Context> contextRef;

    private List<RedeSocialDTO> redesSociais;
    
    private View itemView;
    
    /**
     * Compared with the Language values to pick which description field to show.
     */
    private int language;
    
    private RequestOptions requestOptions;

    private Animation slideAnimation;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public CustomRedesSociaisAdapter(Context context, List<RedeSocialDTO> redesSociais) {
        this.redesSociais = redesSociais;
        contextRef = new WeakReference<>(context);
        language = contextRef.get().getResources().getInteger(R.integer.idioma);

        // Each row that slides in gets its own instance, loaded again in animateItem.
        slideAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.slide_in_right);
        
    	requestOptions = new RequestOptions()
    			.placeholder(R.drawable.baseline_image_gray)
    			.error(R.drawable.sad_cloud);
    }
 
    static class RedesSociaisViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgRedeSocial)
        ImageView icone;

        @BindView(R.id.txtNomeRedeSocial)
        TextView nome;
        
	    @BindView(R.id.txtDescricao1RedeSocial)
	    TextView descricao1;
	    
        @BindView(R.id.areaClickRedeSocial)
        ConstraintLayout areaClickRedeSocial;

        private RedesSociaisViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public CustomRedesSociaisAdapter.RedesSociaisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView keeps only the most recently inflated row.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redes_sociais, parent, false);
        return new CustomRedesSociaisAdapter.RedesSociaisViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomRedesSociaisAdapter.RedesSociaisViewHolder holder, int position) {

        RedeSocialDTO redeSocial = redesSociais.get(position);
	    // A row put back with another network that has the same icon must not rerun the earlier
	    // load, whose callbacks would fill the row with the earlier network.
	    Glide.with(contextRef.get()).clear(holder.icone);
	    Glide.with(contextRef.get())
			    .applyDefaultRequestOptions(requestOptions)
			    .load(redeSocial.getIcone())
			    .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
	            .into(new DrawableImageViewTarget(holder.icone) {
		            @Override
		            public void onLoadStarted(Drawable placeholder) {
			            // Routes the placeholder through onResourceReady, so it is shown and the
			            // row's texts are filled before the icon arrives; the null transition
			            // means it appears without a crossfade.
			            onResourceReady(placeholder, null);
		            }
                    
		            @Override
		            public void onLoadFailed(Drawable errorDrawable) {
			            // A failed load shows the error image and fills the texts the same way.
			            onResourceReady(errorDrawable, null);
		            }

		            @Override
		            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
			            super.onResourceReady(resource, transition); 
			            // The name, click handler and description are set as soon as the icon starts loading,
			            // so a recycled row shows this entry at once, and again once it has loaded or failed.
			            FontHelper.getInstance().applyText(redeSocial.getNome(), holder.nome);
			            // The tag carries "name;link" for the click handler
			            holder.areaClickRedeSocial.setTag(redeSocial.getNome() + ";" + redeSocial.getLink());
			            holder.areaClickRedeSocial.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View view) {
					            if(!AnalyticsHelper.getInstance().isClickBlocked(contextRef.get())){
						            // The name is the part before the first semicolon. The limit
						            // of -1 keeps a trailing empty part, so a tag of "Blog;" gives
						            // an empty link and nothing opens, instead of an index
						            // failure.
						            String nome = view.getTag().toString().split(";")[0];
						            String link = view.getTag().toString().split(";", -1)[1];
						            AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_redes_sociais, 0, nome);
						            if(link != null && link.length() > 0){
						            	UiHelper.getInstance().openUrl(Uri.parse(link));
						            }
						            
					            }
				            }
			            });
			            // A language value matching none of the three leaves the description text
			            // as it was.
			            if(language == Language.PORTUGUES.getValue()){
				            holder.descricao1.setText(redeSocial.getDescricao1());
			            } else if (language == Language.INGLES.getValue()){
				            holder.descricao1.setText(redeSocial.getDescricaoIngles1());
			            } else if (language == Language.ESPANHOL.getValue()){
				            holder.descricao1.setText(redeSocial.getDescricaoEspanhol1());
			            }
			            // The description is made visible only when the chosen text is non-empty.
			            if(holder.descricao1.getText() != null && holder.descricao1.getText().length() >0){
				            holder.descricao1.setVisibility(View.VISIBLE);
			            }
		            }
	            });
        
	    // The animation runs on the click area, not on the whole row.
	    animateItem(holder.areaClickRedeSocial, position);
        
    }

    /**
     * Animates only positions above every one animated before. After binding 0 to 5, lastPosition
     * is 5, so scrolling back to 3 shows no slide, while 6 slides in and becomes the new mark.
     */
    private void animateItem(View viewToAnimate, int position) {

        if(position > lastPosition){
            slideAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.slide_in_right);
            viewToAnimate.startAnimation(slideAnimation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given to the constructor, read at each call.
        return redesSociais.size();
    }
}
