/*
 * Empty abstract base that ReplyInfo extends; it declares no members.
 */
package com.fenvolia.common8;

@SuppressWarnings("WeakerAccess")
public abstract class ReplyInfoBase {
}
