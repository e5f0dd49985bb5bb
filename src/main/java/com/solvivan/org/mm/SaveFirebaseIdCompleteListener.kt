/*
 * Singleton completion listener for a Void Task; on completion it reads only the success flag.
 */
package com.solvivan.org.mm

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object SaveFirebaseIdCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        task.isSuccessful
    }

}
