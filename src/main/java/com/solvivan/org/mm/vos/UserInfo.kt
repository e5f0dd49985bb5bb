/*
 * Immutable user record combining identity, batch and token fields; expiry is held both as string
 * expires and integer expires_in.
 */
package com.solvivan.org.mm.vos

data class UserInfo(
    val expires: String,
    val issued: String,
    val access_token: String,
    val batchCode: String,
    val batchID: String,
    val email: String,
    val expires_in: Int,
    val fullName: String,
    val loginName: String,
     val role: String,
    val token_type: String,
    val userID: String
)
