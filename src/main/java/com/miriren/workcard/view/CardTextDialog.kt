/*
 * Collects a name and a department in two text fields and passes both to the callback set by the
 * caller when OK is pressed and neither field is empty. Cancel only closes the dialog. The base
 * constructor inflates the layout and wires the clicks, so this happens before this class's own
 * property initializers run.
 */
package com.miriren.workcard.view

import android.content.Context
import com.miriren.workcard.databinding.LayoutDialogTextCardBinding

class CardTextDialog constructor(context: Context) : BaseDialog(context) {
    private var onOKCallback: ((name: String, department: String) -> Unit)? = null
    lateinit var binding: LayoutDialogTextCardBinding

    fun setOnOKCallback(onOKCallback: (name: String, department: String) -> Unit) {
        this.onOKCallback = onOKCallback
    }

    private fun onCancelClick() {
        this.dismiss()
    }

    override fun initContent() {
        binding = LayoutDialogTextCardBinding
                .inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun onOkClick(){
        binding.run{
            val name = this.etName.text.toString()
            val department = this.etDepartment.text.toString()
            //检验非空
            if(name.isEmpty() || department.isEmpty())
                // If either field is empty, this returns without any message and the dialog stays
                // open. A value made only of spaces still passes the check.
                return
            onOKCallback?.invoke(name,department)
            dismiss()
        }
    }

    override fun bindListeners() {
        binding.run{
            // Click listeners for the cancel and OK buttons
            btnCancel.setOnClickListener {
                onCancelClick()
            }
            tvOK.setOnClickListener {
                onOkClick()
            }
        }
    }

}
