/*
 * Shows the help options panel: bind picks which share card to show from the device language and
 * the installed apps, shows or hides the hints and wheel cards, and routes each card's click to a
 * ViewCallback method. The wheel card shows only when hideOptions is false and the remote config
 * flag is true.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.pribevel.databinding.HelpsLayoutBinding
import com.pribevel.enums.EDbType
import com.pribevel.enums.ESocialNetwork
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.extensions.setDebouncedClickListener
import com.pribevel.utils.AppUtils
import javax.inject.Inject

class HelpsLayout(context: Context, attrs: AttributeSet?) : InjectableHelpsLayout(context, attrs) {

    lateinit var viewCallback: ViewCallback
    private val binding = HelpsLayoutBinding.inflate(LayoutInflater.from(context))

    @Inject
    lateinit var dataSyncManager: DataSyncManager

    init {
        addView(binding.root)
    }

    fun bind(hideOptions: Boolean, viewCallback: ViewCallback) {
        this.viewCallback = viewCallback

        // Japanese devices get the LINE card and never the WhatsApp card; every other language
        // gets the reverse, and each card shows only if its app's package is installed.
        when (AppUtils.getDeviceLanguage()) {
            EDbType.JA.languageCode -> {
                // Show line only for japanese device
                binding.cvLine.visibility =
                    if (AppUtils.isAppInstalled(context, ESocialNetwork.LINE.packageName)) VISIBLE else GONE
                binding.cvWhatsapp.visibility = GONE
            }

            else -> {
                binding.cvLine.visibility = GONE
                binding.cvWhatsapp.visibility = if (AppUtils.isAppInstalled(context, ESocialNetwork.WHATSAPP.packageName)) VISIBLE else GONE
            }
        }

        // hideOptions overrides the remote flag: when it is true, both cards are hidden whatever
        // the config says.
        if (hideOptions) {
            binding.cvHints.visibility = GONE
            binding.cvSpinTheWheel.visibility = GONE
        } else {
            binding.cvHints.visibility = VISIBLE
            if (dataSyncManager.remoteConfigBoolean) {
                binding.cvSpinTheWheel.visibility = VISIBLE
            } else {
                binding.cvSpinTheWheel.visibility = GONE
            }
        }

        // Listeners are set even on hidden cards; a GONE card cannot be tapped, so its callback
        // does not fire.
        binding.cvHints.setDebouncedClickListener {
            viewCallback.onHintsClick()
        }

        // Share buttons use the plain listener rather than setDebouncedClickListener used by the other
        // cards.
        binding.cvWhatsapp.setOnClickListener {
            viewCallback.onWhatsappClick()
        }

        binding.cvLine.setOnClickListener {
            viewCallback.onLineClick()
        }

        binding.cvVideo.setDebouncedClickListener {
            viewCallback.onVideoClick()
        }

        binding.cvSpinTheWheel.setDebouncedClickListener {
            viewCallback.onSpinWheelClick()
        }
    }

    interface ViewCallback {
        fun onWhatsappClick()
        fun onLineClick()
        fun onHintsClick()
        fun onVideoClick()
        fun onSpinWheelClick()
    }
}
