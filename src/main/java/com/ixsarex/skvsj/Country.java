/*
 * Plain holder for one selectable row: code, name, amount, No_Ins, customer name and SavNos
 * strings plus a selected flag, each with a getter and setter.
 */
package com.ixsarex.skvsj;

public class Country
{
	 String code = null;
	 String name = null;	  
	 String Amount = null;
	 String No_Ins = null;
     String CusName = null;
     String SavNos = null;
	 boolean selected = false;
	 
	 /**
	  * Takes selected first, unlike the field order; the string arguments are stored as given,
	  * nulls included.
	  */
	 public Country(boolean selected, String code, String name,String Amount,String No_Ins,String CusName,String SavNos)
	 {
	  super();
	  this.code = code;
	  this.name = name;
	  this.selected = selected;
	  this.Amount = Amount;
	  this.No_Ins = No_Ins;
	  this.CusName = CusName;
	  this.SavNos = SavNos;
	  
	 }

	 public String getCode() {
	  return code;
	 }

	 public void setCode(String code) {
	  this.code = code;
	 }
 public String getName() {
	  return name;
	 }

	 public void setName(String name) {
	  this.name = name;
	 }
	 public String getCusName() {
		  return CusName;
		 }

		 public void setCusName(String CusName) {
		  this.CusName = CusName;
		 }

	 public String getSavNos() {
		  return SavNos;
		 }

	 public void setSavNos(String SavNos) {
		  this.SavNos = SavNos;
		  
		 }
	 public String getNo_Ins() {
		  return No_Ins;
		 }

		 public void setNo_Ins(String No_Ins) {
		  this.No_Ins = No_Ins;
		  
		 }
		 public String getAmount() {
			  return Amount;
			 }

			 public void setAmount(String Amount) {
			  this.Amount = Amount;
			  
			 }
			 /**
			  * Starts from the constructor argument and changes only through setSelected.
			  */
			 public boolean isSelected() {
			  return selected;
			 }

			 public void setSelected(boolean selected) {
			  this.selected = selected;
			 }
}
