/*
 * Shows the verdict of a signal measurement as a title and an optional suggestion line, picked
 * from a score and a best-result flag. Both buttons close the dialog. Only the confirm button then
 * notifies the listener. The binding is inflated while the base constructor runs, so callers can
 * use the show methods any time after construction.
 */
package com.miriren.workcard.view

import android.content.Context
import miriren.tnepd.constant.DriverConstant
import com.miriren.workcard.R
import com.miriren.workcard.databinding.LayoutDialogMeasureResultBinding
import unnamed.Logger

class MeasureResultDialog constructor(context: Context) :
        BaseDialog(context) {
    lateinit var binding: LayoutDialogMeasureResultBinding

    private var listener: OnMeasureResultListener? = null

    fun setOnMeasureResultListener(l: OnMeasureResultListener) {
        listener = l
    }

    override fun getWidthRatio(): Double = 0.8


    private fun onCancelClick() {
        dismiss()
    }

    /**
     * The dialog is dismissed before the listener is told, so the listener runs with this dialog
     * already closed.
     */
    private fun onConfirmClick() {
        dismiss()
        listener?.onConfirmed()
    }

    fun showGoodNoSuggestion() {
        binding.tvTitle.text = context.getString(R.string.app_loc_result_good)
        binding.tvDesc1.text = ""
    }

    fun showGoodWithSuggestion() {
        binding.tvTitle.text = context.getString(R.string.app_loc_result_good)
        binding.tvDesc1.text = context.getString(R.string.app_loc_result_suggest)
    }

    fun showBadWithSuggestion() {
        binding.tvTitle.text = context.getString(R.string.app_loc_result_bad)
        binding.tvDesc1.text = context.getString(R.string.app_loc_result_suggest)
    }

    /**
     * The score is compared with two thresholds from DriverConstant, a pass minimum P and a good
     * minimum G. If score ≥ P, isBest is true and score ≥ G, the result is good with no
     * suggestion. If score ≥ P but it isn't the best or is below G, the result is good with a
     * suggestion. Anything below P is bad with a suggestion.
     */
    fun showScore(isBest: Boolean, score: Int) {
        Logger.log("结果分数为： $score")
        val passCriteria = DriverConstant.getSignalEPDMin()
        if(score>=passCriteria){
            if(isBest){
                val goodCriteria = DriverConstant.getSignalGoodMin()
                if(score>=goodCriteria){
                    showGoodNoSuggestion()
                }else{
                    showGoodWithSuggestion()
                }
            }else{
                showGoodWithSuggestion()
            }
        }else{
            showBadWithSuggestion()
        }
    }

    override fun initContent() {
        binding = LayoutDialogMeasureResultBinding
                .inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun bindListeners() {
        binding.run {
            tvBtn.setOnClickListener { onCancelClick() }
            tvNext.setOnClickListener { onConfirmClick() }
        }
    }

    interface OnMeasureResultListener {
        fun onConfirmed()
    }
}
