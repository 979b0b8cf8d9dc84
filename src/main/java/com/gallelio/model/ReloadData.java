package com.gallelio.model;

/**
 * Posted on FolioActivity.BUS when the reader should reload the highlights of its page.
 */
public class ReloadData {
}
