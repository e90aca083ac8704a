package com.miriren.workcard.acitivity.main

import android.content.Context
import android.util.Base64

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import unnamed.AppExecutors
import unnamed.LocalDataSource
import unnamed.MainRepository
import unnamed.NfcController
import unnamed.PreferenceUtils
import unnamed.ResultWrapper

class MainModel(context: Context): ViewModel() {

    private val statusLiveData = MutableLiveData<Boolean>()
    private val liveDataB = MutableLiveData<Boolean>(false)
    private val liveDataC = MutableLiveData<Boolean>(false)

    private var busyLiveData = MutableLiveData<Boolean>(false)

    private val resultLiveData = MutableLiveData<ResultWrapper<Any>>()

    fun getStatusLiveData() = statusLiveData

    private var authCode = ByteArray(20)
    private var authVerify = ByteArray(20)

    fun getAuthVerify() = authVerify
    fun getAuthCode() = authCode

    private val repository = MainRepository(LocalDataSource(context))

    private val nfcController = NfcController(repository, AppExecutors.getDefault())

    /**
     * The code buffer is reset to 20 zero bytes on each call, so no earlier code is carried over;
     * the verify buffer keeps what was written into it.
     */
    fun verifyAuthCode(): Boolean {
        authCode = ByteArray(20)
        // The stored code is Base64 text and falls back to the default when no value is stored.
        val remoteCode = PreferenceUtils.getString("authcode", "abcd1234")
        val authCodeForCheck = Base64.decode(remoteCode, Base64.NO_WRAP)
        // fit the decoded code into the 20-byte buffer, truncating longer codes
        if (authCodeForCheck.size <= authCode.size)
            // A shorter code is copied to the front of the buffer and the remainder stays zero;
            // for example, 6 decoded bytes fill bytes 0 to 5 and leave 6 to 19 at zero.
            System.arraycopy(authCodeForCheck, 0, authCode, 0, authCodeForCheck.size)
        else
            authCode = authCodeForCheck.copyOf(authCode.size)
        return com.mivinix.testgrayview.MainActivity.compareBytes(authVerify, authCode)
    }

    /**
     * A value that has not been set yet counts as not busy.
     */
    fun isNfcBusy() = busyLiveData.value ?: false
    fun setNfcBusy(busy: Boolean) {
        busyLiveData.value = busy
    }
}
