/*
 * Turns a list item into the text a view shows for it.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

public interface ItemTextConverter<T> {
  String convert(T item);
}
