/*
 * Holds no state; the activity only gets it from ViewModelProvider.
 */
package com.miriren.workcard.acitivity.pwd

import androidx.lifecycle.ViewModel

class PwdResetModel : ViewModel() {

}
