/*
 * Public string fields for a diagnosis team record, each null until assigned.
 */
package com.zenraren.app.model;

public class DiagnosisTeamExInfo {
    public String describe;
    public String kid;
    public String packType;
    public String parents;
    public String id;
    public String status;

}
