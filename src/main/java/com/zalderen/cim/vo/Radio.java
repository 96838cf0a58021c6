/*
 * Holds one radio station entry: a station number, an Integer name, a favourite flag, an int fmam
 * and a ratename string. Instances sort by station number alone, while equals and hashCode compare
 * all five fields together.
 */
package com.zalderen.cim.vo;

public class Radio implements Comparable<Radio>{
	public Integer stationnum;
	public Integer name;
	public boolean favorited;
	public int fmam;
	public String ratename;
	public Radio() {
	}
	public Radio(Integer stationnum,Integer name, boolean favorited, int fmam,
			String ratename) {
		this.stationnum=stationnum;
		this.name = name;
		this.favorited = favorited;
		this.fmam = fmam;
		this.ratename = ratename;
	}
	public Integer getName() {
		return name;
	}
	public void setName(Integer name) {
		this.name = name;
	}
	public boolean isFavorited() {
		return favorited;
	}
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}
	public int getFmam() {
		return fmam;
	}
	public void setFmam(int fmam) {
		this.fmam = fmam;
	}

	public Integer getStationnum() {
		return stationnum;
	}
	public void setStationnum(Integer stationnum) {
		this.stationnum = stationnum;
	}
	public String getRatename() {
		return ratename;
	}
	public void setRatename(String ratename) {
		this.ratename = ratename;
	}
	@Override
	public int compareTo(Radio c) {
		// Ordering uses only stationnum, so two entries with the same number but different names
		// compare as 0 even though equals returns false. Both station numbers must be non-null
		// here.
		return this.getStationnum().compareTo(c.getStationnum());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// name and stationnum are unboxed, so both must be set before hashing; ratename alone is
		// null-checked.
		result = prime * result + name;
		result = prime * result + stationnum;
		result = prime * result + fmam;
		result = prime * result + ((ratename == null) ? 0 : ratename.hashCode());
		// The flag adds 1237 when true and 0 when false, so two entries that differ only in
		// favorited get different hashes.
		result = prime * result + (favorited ? 1237 : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Radio other = (Radio) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (ratename == null) {
			if (other.ratename != null)
				return false;
		} else if (!ratename.equals(other.ratename))
			return false;
		// For the int field the zero branch reduces to a plain value test: fmam 0 against 2 fails,
		// and 3 against 3 passes.
		if (fmam == 0) {
			if (other.fmam != 0)
				return false;
		} else if (fmam!=(other.fmam))
			return false;
		if (stationnum == null) {
			if (other.stationnum != null)
				return false;
		} else if (!stationnum.equals(other.stationnum))
			return false;

		// The boolean test likewise just requires both flags to be equal.
		if (!favorited) {
			if (other.favorited)
				return false;
		} else if (favorited!=(other.favorited))
			return false;
		return true;
	}
}
