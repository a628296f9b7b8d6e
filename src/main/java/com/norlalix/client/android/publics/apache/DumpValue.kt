/*
 * Debug helper that prints any value's fields recursively to standard output, with each line
 * indented by a tab.
 */
package com.norlalix.client.android.publics.apache

import org.apache.commons.lang3.builder.MultilineRecursiveToStringStyle
import org.apache.commons.lang3.builder.ToStringBuilder

fun <T> T.dumpValue() {
    println("\t${ToStringBuilder.reflectionToString(this, MultilineRecursiveToStringStyle())
            .replace("\n", "\n\t")}\n ")
}
