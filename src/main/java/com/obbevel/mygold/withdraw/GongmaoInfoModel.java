package com.obbevel.mygold.withdraw;

/**
 * Body of the contract list answer; no caller reads its fields.
 */
public class GongmaoInfoModel {
}
