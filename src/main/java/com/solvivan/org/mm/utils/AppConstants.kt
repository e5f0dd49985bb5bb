package com.solvivan.org.mm.utils

object AppConstants {
    const val BASE_URL: String =  "http://miuportal.example:8447/"  //json calling url
    const val Profile_URL: String =  BASE_URL + "ProfilePicture/StudentProfile/"  //Student Profile url
}
