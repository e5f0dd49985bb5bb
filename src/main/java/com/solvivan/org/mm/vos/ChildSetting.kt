/*
 * Plain class pairing an Int icon value with a title and subtitle.
 */
package com.solvivan.org.mm.vos

class ChildSetting(val imgSettingIcon: Int, val settingTitleTxt: String, val settingSubTitle: String)
