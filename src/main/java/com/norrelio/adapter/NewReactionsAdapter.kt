/*
 * A RecyclerView adapter that shows one image per entry of an int array of drawable resource ids.
 * A tap on an image plays a short pop animation that scales it up on both axes. When the animation
 * ends, the adapter passes the tapped position to the listener registered through
 * setClickListener.
 */
package com.norrelio.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R

class NewReactionsAdapter(
    private val context: Context,
    private val items: IntArray
) : RecyclerView.Adapter<NewReactionsAdapter.ReactionsViewHolder>() {

    /**
     * Stays null until setClickListener is called; taps still animate but report nothing.
     */
    internal var listener: ReactionViewListener? = null

    class ReactionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: ImageView? = itemView.findViewById(R.id.reactionItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.new_reaction_view, parent, false)
        return ReactionsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setClickListener(listener: ReactionViewListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ReactionsViewHolder, position: Int) {
        val i = items[position]

        holder.item?.setImageResource(i)
        holder.item?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val set = AnimatorSet()
                // Both axes grow from 20% to full size over 300 ms, and the overshoot interpolator
                // briefly pushes the scale past 1.0 before it settles.
                val animator = ObjectAnimator.ofFloat(holder.item, "scaleX", 0.2f, 1.0f)
                animator?.duration = 300
                animator?.interpolator = OvershootInterpolator()
                val animator2 = ObjectAnimator.ofFloat(holder.item, "scaleY", 0.2f, 1.0f)
                animator2?.duration = 300
                animator2?.interpolator = OvershootInterpolator()

                animator2?.addListener(object : AnimatorListenerAdapter() {
                })
                // with() makes the X and Y animations start together.
                set.play(animator).with(animator2)
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        holder.item?.clearAnimation()
                        // The position is the one captured when the row was bound, and it is
                        // reported only after the animation has finished.
                        listener?.onClick(position)
                    }
                })
                set.start()
            }
        })
    }


    interface ReactionViewListener {
        fun onClick(position: Int)
    }
}
