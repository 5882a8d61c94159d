/*
 * Holds what a model needs for storage and parsing: a type, a model class, a table name, a parser,
 * a validity flag and the insert, update and delete values. The nested Builder collects these
 * values, and build() passes it to the package-private constructor, which takes each field once.
 * The descriptor itself has only getters.
 */
package com.alsalix.chipsysdk.model;

import android.content.ContentValues;

import com.alsalix.chipsysdk.parser.BaseResponse;

public class ModelDescriptor {

	private ContentValues insertValues;
	private ContentValues updateValues;
	private ContentValues deleteValues;

	private Class<BaseModel> modelClass;
	private String tableName;
	private int type;
	private BaseResponse parser;

	private boolean valid = false;

	/**
	 * Copies references only, so the builder and the descriptor share the same ContentValues
	 * objects, and later changes to them show through both.
	 */
	ModelDescriptor(Builder builder) {
		this.insertValues = builder.insertValues;
		this.updateValues = builder.updateValues;
		this.deleteValues = builder.deleteValues;
		this.type = builder.type;
		this.modelClass = builder.modelClass;
		this.tableName = builder.tableName;
		this.parser = builder.parser;
		this.valid = builder.valid;
	}

	public boolean isValid() {
		return valid;
	}


	public BaseResponse getParser() {
		return parser;
	}

	public String getTableName() {
		return tableName;
	}

	public ContentValues getInsertValues() {
		return insertValues;
	}

	public ContentValues getUpdateValues() {
		return updateValues;
	}

	public ContentValues getDeleteValues() {
		return deleteValues;
	}

	public int getType() {
		return type;
	}

	public Class<BaseModel> getModelClass() {
		return modelClass;
	}

	public static class Builder {

		private String tableName;
		private int type;
		private Class<BaseModel> modelClass;

		private ContentValues insertValues;
		private ContentValues updateValues;
		private ContentValues deleteValues;

		private BaseResponse parser;
		private boolean valid;

		/**
		 * Type and model class are required up front; the raw Class is stored as Class<BaseModel>
		 * with no check here.
		 */
		public Builder(int type, Class modelClass) {
			this.type = type;
			this.modelClass = modelClass;
		}

		public ModelDescriptor build() {
			return new ModelDescriptor(this);
		}

		/**
		 * Each setter returns the builder so calls can be chained before build().
		 */
		public Builder setInsertValues(ContentValues insertValues) {
			this.insertValues = insertValues;
			return this;
		}

		public Builder setUpdateValues(ContentValues updateValues) {
			this.updateValues = updateValues;
			return this;
		}
	}

}
