-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/lw (Law).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Public Law', 'public_law');
INSERT INTO about_department (department, db_department) VALUES ('Private and Property Law', 'private_law');

CREATE TABLE public_law (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO public_law (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('PUL101', 'Legal Methods', 'Legal Methods: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('PUL102', 'Constitutional Law', 'Constitutional Law: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PUL101', '#145fb6', 'Second', '100'),
('PUL201', 'Criminal Law', 'Criminal Law: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PUL102', '#145fb6', 'First', '200'),
('PUL302', 'Administrative Law', 'Administrative Law: lectures, tutorials and a final examination.', '2', 'Compulsory', 'PUL201', '#145fb6', 'Second', '300'),
('PUL401', 'Human Rights Law', 'Human Rights Law: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PUL302', '#145fb6', 'First', '400'),
('PUL502', 'International Law', 'International Law: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PUL401', '#145fb6', 'Second', '500');

CREATE TABLE private_law (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO private_law (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('PPL101', 'Nigerian Legal System', 'Nigerian Legal System: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('PPL102', 'Law of Contract', 'Law of Contract: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PPL101', '#e53935', 'Second', '100'),
('PPL201', 'Law of Torts', 'Law of Torts: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PPL102', '#e53935', 'First', '200'),
('PPL302', 'Land Law', 'Land Law: lectures, tutorials and a final examination.', '2', 'Compulsory', 'PPL201', '#e53935', 'Second', '300'),
('PPL401', 'Equity and Trusts', 'Equity and Trusts: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PPL302', '#e53935', 'First', '400'),
('PPL502', 'Law of Evidence', 'Law of Evidence: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PPL401', '#e53935', 'Second', '500');
