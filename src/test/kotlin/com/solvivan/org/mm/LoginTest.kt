package com.solvivan.org.mm

import com.solvivan.org.mm.viewmodels.UserInfoViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : PortalTest() {

    @Test
    fun logInAnswersTheUsersRole() {
        val vm = UserInfoViewModel()
        vm.getUserInfo("parent1", "pass123", app)
        waitFor { vm.userInfo.value != null }
        assertEquals("Parents", vm.userInfo.value!!.role)
    }
}
