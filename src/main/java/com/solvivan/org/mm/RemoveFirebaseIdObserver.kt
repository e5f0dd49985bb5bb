/*
 * Singleton LiveData observer for TokenResponse values whose callback ignores each response.
 */
package com.solvivan.org.mm

import androidx.lifecycle.Observer
import com.solvivan.org.mm.vos.TokenResponse

object RemoveFirebaseIdObserver : Observer<TokenResponse> {
    override fun onChanged(response: TokenResponse?) {
    }
}
