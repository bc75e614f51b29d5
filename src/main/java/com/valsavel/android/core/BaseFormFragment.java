package com.valsavel.android.core;

/**
 * Variante de BaseFragment usada pelos formulários; o comportamento comum está em BaseFragment.
 */
public class BaseFormFragment extends BaseFragment {
}
