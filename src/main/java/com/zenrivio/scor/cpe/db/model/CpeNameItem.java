/*
 * Holds one CPE name record in mutable form: its name and import link, two sets of deprecation
 * details (plain and cpe23), part, vendor, product and version attributes, and four child lists of
 * references, notes, titles and checks. The lists start as empty ArrayLists, so getters give a
 * non-null list until a setter stores null. Getters return the stored list itself and setters keep
 * the caller's list as given, so changes made through either reference show in both.
 */
package com.zenrivio.scor.cpe.db.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CpeNameItem {
	/**
	 * Integer rather than int, so it stays null until setId is called.
	 */
	private Integer id;
	private String name;
	private Integer import_details_id;
	/**
	 * A primitive, so it defaults to false and can never be null; its getter is getDeprecated
	 * rather than isDeprecated.
	 */
	private boolean deprecated;
	private String deprecatedBy;
	private Timestamp deprecationDate;
	/**
	 * The cpe23 fields track the CPE 2.3 name and its own deprecation details separately from
	 * name, deprecatedBy and deprecationDate.
	 */
	private String cpe23Name;
	private Timestamp cpe23DeprecationDate;
	private String cpe23DeprecatedByName;
	private String cpe23DeprecatedType;
	/**
	 * Each list is created per instance here, so two items never share a list unless a setter
	 * hands them the same one.
	 */
	private List<CpeNameReference> references = new ArrayList<CpeNameReference>();
	private List<CpeNameNote> nameNotes = new ArrayList<CpeNameNote>();
	private List<CpeNameTitle> nameTitles = new ArrayList<CpeNameTitle>();
	private List<CpeNameCheck> nameChecks = new ArrayList<CpeNameCheck>();
	/**
	 * These attribute fields are plain strings set one by one; nothing in this class derives them
	 * from name or cpe23Name.
	 */
	private String cpeAttributePart;
	private String cpeAttributeVendor;
	private String cpeAttributeProduct;
	private String cpeAttributeVersion;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the import_details_id
	 */
	public Integer getImport_details_id() {
		return import_details_id;
	}

	/**
	 * @param import_details_id
	 *            the import_details_id to set
	 */
	public void setImport_details_id(Integer import_details_id) {
		this.import_details_id = import_details_id;
	}

	/**
	 * @return the deprecated
	 */
	public boolean getDeprecated() {
		return deprecated;
	}

	/**
	 * @param deprecated
	 *            the deprecated to set
	 */
	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	/**
	 * @return the deprecatedBy
	 */
	public String getDeprecatedBy() {
		return deprecatedBy;
	}

	/**
	 * @param deprecatedBy
	 *            the deprecatedBy to set
	 */
	public void setDeprecatedBy(String deprecatedBy) {
		this.deprecatedBy = deprecatedBy;
	}

	/**
	 * @return the deprecationDate
	 */
	public Timestamp getDeprecationDate() {
		return deprecationDate;
	}

	/**
	 * @param deprecationDate
	 *            the deprecationDate to set
	 */
	public void setDeprecationDate(Timestamp deprecationDate) {
		this.deprecationDate = deprecationDate;
	}

	public String getCpe23Name() {
		return cpe23Name;
	}

	public void setCpe23Name(String cpe23Name) {
		this.cpe23Name = cpe23Name;
	}

	public Timestamp getCpe23DeprecationDate() {
		return cpe23DeprecationDate;
	}

	public void setCpe23DeprecationDate(Timestamp cpe23DeprecationDate) {
		this.cpe23DeprecationDate = cpe23DeprecationDate;
	}

	public String getCpe23DeprecatedByName() {
		return cpe23DeprecatedByName;
	}

	public void setCpe23DeprecatedByName(String cpe23DeprecatedByName) {
		this.cpe23DeprecatedByName = cpe23DeprecatedByName;
	}

	public String getCpe23DeprecatedType() {
		return cpe23DeprecatedType;
	}

	public void setCpe23DeprecatedType(String cpe23DeprecatedType) {
		this.cpe23DeprecatedType = cpe23DeprecatedType;
	}

	/**
	 * @return the references
	 */
	public List<CpeNameReference> getReferences() {
		// Returns the live list, so adding to the result adds to this item.
		return references;
	}

	/**
	 * @param references
	 *            the references to set
	 */
	public void setReferences(List<CpeNameReference> references) {
		// Stores the given reference as is; passing null makes getReferences return null.
		this.references = references;
	}

	/**
	 * @return the nameNotes
	 */
	public List<CpeNameNote> getNameNotes() {
		return nameNotes;
	}

	/**
	 * @param nameNotes
	 *            the nameNotes to set
	 */
	public void setNameNotes(List<CpeNameNote> nameNotes) {
		this.nameNotes = nameNotes;
	}

	/**
	 * @return the nameTitles
	 */
	public List<CpeNameTitle> getNameTitles() {
		return nameTitles;
	}

	/**
	 * @param nameTitles
	 *            the nameTitles to set
	 */
	public void setNameTitles(List<CpeNameTitle> nameTitles) {
		this.nameTitles = nameTitles;
	}
	
	/**
	 * @return the nameChecks
	 */
	public List<CpeNameCheck> getNameChecks() {
		return nameChecks;
	}
	
	/**
	 * @param nameChecks
	 *            the nameChecks to set
	 */
	public void setNameChecks(List<CpeNameCheck> nameChecks) {
		// Like the other list setters, this replaces the list rather than copying into it.
		this.nameChecks = nameChecks;
	}

	public String getCpeAttributePart() {
		return cpeAttributePart;
	}
	
	public void setCpeAttributePart(String cpeAttributePart) {
		this.cpeAttributePart = cpeAttributePart;
	}
	
	public String getCpeAttributeVendor() {
		return cpeAttributeVendor;
	}
	
	public void setCpeAttributeVendor(String cpeAttributeVendor) {
		this.cpeAttributeVendor = cpeAttributeVendor;
	}
	
	public String getCpeAttributeProduct() {
		return cpeAttributeProduct;
	}
	
	public void setCpeAttributeProduct(String cpeAttributeProduct) {
		this.cpeAttributeProduct = cpeAttributeProduct;
	}
	
	public String getCpeAttributeVersion() {
		return cpeAttributeVersion;
	}
	
	public void setCpeAttributeVersion(String cpeAttributeVersion) {
		this.cpeAttributeVersion = cpeAttributeVersion;
	}
	
}
