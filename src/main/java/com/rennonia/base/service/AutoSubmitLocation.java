package com.rennonia.base.service;

/**
 * The position sender that RennoniaService.mAutoSubmitLocation holds; nothing in the app creates
 * one, so it has no members.
 */
public class AutoSubmitLocation {
}
