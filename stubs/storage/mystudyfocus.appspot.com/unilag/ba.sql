-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/ba (Business Administration).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Accounting', 'accounting');
INSERT INTO about_department (department, db_department) VALUES ('Finance', 'finance');

CREATE TABLE accounting (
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
INSERT INTO accounting (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('ACC101', 'Principles of Accounting', 'Principles of Accounting: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('ACC102', 'Business Mathematics', 'Business Mathematics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ACC101', '#145fb6', 'Second', '100'),
('ACC201', 'Cost Accounting', 'Cost Accounting: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ACC102', '#145fb6', 'First', '200'),
('ACC302', 'Taxation', 'Taxation: lectures, tutorials and a final examination.', '2', 'Compulsory', 'ACC201', '#145fb6', 'Second', '300'),
('ACC401', 'Auditing', 'Auditing: lectures, tutorials and a final examination.', '3', 'Elective', 'ACC302', '#145fb6', 'First', '400');

CREATE TABLE finance (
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
INSERT INTO finance (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('FIN101', 'Introduction to Finance', 'Introduction to Finance: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('FIN102', 'Financial Markets', 'Financial Markets: lectures, tutorials and a final examination.', '3', 'Compulsory', 'FIN101', '#e53935', 'Second', '100'),
('FIN201', 'Corporate Finance', 'Corporate Finance: lectures, tutorials and a final examination.', '3', 'Compulsory', 'FIN102', '#e53935', 'First', '200'),
('FIN302', 'Investment Analysis', 'Investment Analysis: lectures, tutorials and a final examination.', '2', 'Compulsory', 'FIN201', '#e53935', 'Second', '300'),
('FIN401', 'International Finance', 'International Finance: lectures, tutorials and a final examination.', '3', 'Elective', 'FIN302', '#e53935', 'First', '400');
